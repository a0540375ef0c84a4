/*
 * Lists a mixed set of objects as single-line text rows inside a popup and reports taps back by
 * position. Each row's text is taken from whichever known type the object is. The tapped index is
 * handed to an ItemClickListener, which the caller uses to look the object up in its own list.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ArticleModel;
import app.model.DetailModel;
import app.model.TournamentModel;
import app.net.AppUtils;

import java.util.List;

public final class PopupOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Object> items;
    public final LayoutInflater inflater;
    public final ItemClickListener clickListener;


    /**
     * Callback for a tapped row; it receives the adapter position, which indexes the same list
     * that was given to the constructor.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public PopupOptionAdapter(Context context, List<Object> list, ItemClickListener itemClickListener) {
        items = list;
        clickListener = itemClickListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new PopupViewHolder(this.inflater.inflate(R.layout.cardview_popup_layout, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PopupViewHolder vh) {
            Object item = items.get(position);
            // An object of any other type leaves the row's text blank rather than failing.
            String str = "";
            if (item instanceof String) {
                str = (String) item;
            } else if (item instanceof ArticleModel.ArticleAttachment) {
                str = ((ArticleModel.ArticleAttachment) item).url;
            } else if (item instanceof DetailModel) {
                str = ((DetailModel) item).subtitle;
            } else if (item instanceof TournamentModel.TournamentGroup) {
                TournamentModel.TournamentGroup group =(TournamentModel.TournamentGroup) item;
                str = group.name;
            }
            // The position is fixed at bind time, and the listener is replaced on every bind, so a
            // recycled row reports the position it was last bound to. A null listener makes taps
            // do nothing.
            int finalPosition = position;
            vh.titleView.setText(str);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(finalPosition);
                    }
                }
            });
        }
    }


    /**
     * Holds the row's single text view, which is anti-aliased once when the view is created.
     */
    public final class PopupViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public PopupViewHolder(final View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.text_popup_item);
            AppUtils.applyAntiAlias(titleView);
        }
    }
}
