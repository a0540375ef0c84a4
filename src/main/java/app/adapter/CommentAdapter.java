/*
 * Shows comment cards in a RecyclerView from a list of media items, filling the author, comment
 * and date text only for GroupModel entries; taps on a card do nothing.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.model.GroupModel;
import app.model.MediaItem;
import app.net.AppUtils;

public final class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LayoutInflater inflater;
    public final List<MediaItem> items;

    public CommentAdapter(MainActivity mainActivity, ArrayList<MediaItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(mainActivity);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentHolder) {
            CommentHolder myViewHolder = (CommentHolder) holder;
            final MediaItem item = items.get(position);

            // A GroupModel's id goes to the author view, its logo to the comment view and its name
            // to the date view; other types leave a recycled holder showing the text it last had.
            if (item instanceof GroupModel) {
                GroupModel model = (GroupModel) item;
                myViewHolder.author.setText(model.id);
                myViewHolder.comment.setText(model.logo);
                myViewHolder.date.setText(model.name);
                // Setting the no-op listener still marks the row clickable, so it takes taps
                // without acting on them.
                myViewHolder.itemView.setOnClickListener(new NoOpClickListener());
            }
        }
    }

    public final class CommentHolder extends RecyclerView.ViewHolder {

        public final TextView comment;
        public final TextView author;
        public final TextView date;

        public CommentHolder(View itemView) {
            super(itemView);
            comment = itemView.findViewById(R.id.text_comment);
            author = itemView.findViewById(R.id.text_author);
            date = itemView.findViewById(R.id.text_date);

            // Anti-alias setup runs once per holder here rather than on every bind.
            AppUtils.applyAntiAlias(comment);
            AppUtils.applyAntiAlias(author);
            AppUtils.applyAntiAlias(date);
        }
    }
}
