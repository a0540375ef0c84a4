/*
 * Turns a mixed list of MediaItem into cards whose layout is fixed for the whole list by gridMode.
 * Binding reads fields by concrete type: a ProgramModel gives its thumbnail, title, type (shown in
 * the time slot) and episode number (shown in the date slot); a LinkModel gives img, titleAr and
 * startTime. Any other MediaItem leaves everything null, so its card shows empty texts. A tap
 * passes the bound item itself to the ItemCallback.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.content.Constants;
import app.model.LinkModel;
import app.model.MediaItem;
import app.model.ProgramModel;

import com.bumptech.glide.Glide;
import com.my.tv.startfmmobile.MainActivity;

import java.util.List;

/**
 * Program cards: the schedule's programs (ProgramModel) and a channel's catch-up programs
 * (LinkModel), each with its image, title and start time. A tap hands the item to the callback.
 */
public final class Callbacks extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemCallback {
        void onItemClick(MediaItem item);
    }

    public final Context context;
    public final LayoutInflater inflater;
    public final List<MediaItem> items;
    public final boolean gridMode;
    public final ItemCallback callback;

    /**
     * Takes a MainActivity but keeps it only as a Context for inflating and for Glide.
     */
    public Callbacks(MainActivity context, List<MediaItem> items, boolean gridMode, ItemCallback callback) {
        this.context = context;
        this.items = items;
        this.gridMode = gridMode;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row gets the same card, the grid one when gridMode is true.
        View view = inflater.inflate(gridMode ? R.layout.cardview_home_sub_grid : R.layout.cardview_home_sub, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        final MediaItem item = items.get(position);
        // All four start as null so that a recycled card bound to a different kind of item never
        // keeps stale text.
        String image = null, title = null, time = null, episode = null;
        if (item instanceof ProgramModel) {
            ProgramModel program = (ProgramModel) item;
            image = program.thumbnail;
            title = program.title;
            time = program.type;
            episode = program.episodeNumber;
        } else if (item instanceof LinkModel) {
            LinkModel link = (LinkModel) item;
            image = link.img;
            title = link.titleAr;
            time = link.startTime;
        }
        itemHolder.nameText.setText(title);
        itemHolder.timeText.setText(time);
        // Only ProgramModel sets an episode, so LinkModel cards end up with an empty date text.
        itemHolder.dateText.setText(episode);
        // Glide ties the request to the context and replaces any earlier request on a recycled
        // ImageView; the placeholder shows until the image loads.
        Glide.with(context).load(image).placeholder(Constants.placeholderRes()).into(itemHolder.image);
        // The final item is captured, so a tap reports the item bound here rather than looking one
        // up by position.
        itemHolder.itemView.setOnClickListener(v -> callback.onItemClick(item));
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView nameText;
        public final TextView dateText;
        public final TextView timeText;

        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sub_image1);
            nameText = itemView.findViewById(R.id.media_name);
            dateText = itemView.findViewById(R.id.media_date);
            timeText = itemView.findViewById(R.id.media_time);
        }
    }
}
