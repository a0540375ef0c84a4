/*
 * Shows a list of live-broadcast cards, each with a number icon and a live icon that Glide loads
 * from fields of a MatchDetailModel. Tapping a card hides its number icon, shows its live icon and
 * reports the position and model to the listener. selectedHolder remembers the last tapped card so
 * its icons can be swapped back when another card is tapped. Items that are not MatchDetailModel
 * get no images and no click handler.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.content.Constants;
import app.model.MatchDetailModel;
import app.model.MediaItem;

import com.bumptech.glide.Glide;

import com.my.tv.startfmmobile.MainActivity;

import java.util.List;

public final class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLiveItemClickListener {
        void onItemClick(int position, MatchDetailModel item);
    }

    public final OnLiveItemClickListener listener;
    public final Context context;
    public final LayoutInflater inflater;

    public final List<MediaItem> items;

    /**
     * Lets only one card show its live icon at a time; the previous holder is restored before the
     * new one takes its place.
     */
    public LiveViewHolder selectedHolder;
    public LiveAdapter(MainActivity context, List<MediaItem> items, OnLiveItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_live_broadcast, parent, false);
        return new LiveViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class LiveViewHolder extends RecyclerView.ViewHolder {
        public final ImageView numberIcon, liveIcon;

        public LiveViewHolder(View itemView) {
            super(itemView);

            numberIcon = itemView.findViewById(R.id.img_live_number);
            liveIcon = itemView.findViewById(R.id.img_live_icon);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LiveViewHolder) {
            final LiveViewHolder liveHolder = (LiveViewHolder) holder;
            MediaItem item = items.get(position);
            if (item instanceof MatchDetailModel) {
                MatchDetailModel matchDetailModel = (MatchDetailModel) item;
                // The model's date field is used as the number icon's image path, and a value
                // without "http" gets the media base prefixed, so "img/1.png" becomes the base
                // followed by "img/1.png".
                String imgUrl = matchDetailModel.date;
                if (imgUrl!=null && !imgUrl.contains("http")) {
                    imgUrl = "https://media.example/analytics/"+imgUrl;
                }
                int debugLevel = Constants.LOG_LEVEL;
                Glide.with(context)
                        .load(imgUrl)
                        .into(liveHolder.numberIcon);

                // The venue field supplies the live icon path and gets the same relative-path
                // prefix as above.
                String liveUrl = matchDetailModel.venue;
                if (liveUrl!=null && !liveUrl.contains("http")) {
                    liveUrl = "https://media.example/analytics/"+liveUrl;
                }
                Glide.with(context)
                        .load(liveUrl)
                        .into(liveHolder.liveIcon);

                // With a null listener, tapping does nothing at all, not even the icon swap.
                liveHolder.itemView.setOnClickListener((v) -> {
                    if (listener != null) {
                        if (selectedHolder != null) {
                            selectedHolder.numberIcon.setVisibility(View.VISIBLE);
                            selectedHolder.liveIcon.setVisibility(View.GONE);
                            // Only the previous card's selected state is cleared here; the newly
                            // tapped card's selected state is not set.
                            selectedHolder.itemView.setSelected(false);
                        }
                        selectedHolder = liveHolder;
                        selectedHolder.numberIcon.setVisibility(View.GONE);
                        selectedHolder.liveIcon.setVisibility(View.VISIBLE);
                        listener.onItemClick(position, matchDetailModel);
                    }
                });
            }
        }
    }
}
