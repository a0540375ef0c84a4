/*
 * Binds a list of MediaItem subclasses to image-and-title cards, taking the image path, title and
 * optional date from whichever model type each item is. Paths without "http" get a media base
 * prefixed and plain "http" is turned into "https" before Glide loads the image with
 * Constants.defaultOptions. The gridLayout flag picks the grid or row card, and MainActivity
 * fragments 8 and 10 get square image corners. Taps go to OnItemClickListener with the holder, the
 * position and the item.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.content.Constants;
import com.bumptech.glide.Glide;
import app.model.ArticleModel;
import app.model.ItemModel;
import app.model.MatchDetailModel;
import app.model.MediaItem;
import app.model.NewsItem;
import app.model.ProgramModel;
import app.model.ShowItem;
import app.net.AppUtils;

import com.my.tv.startfmmobile.MainActivity;

import java.util.List;

public final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MediaViewHolder holder, int position, MediaItem item);
    }

    public final LayoutInflater inflater;
    public final Context context;
    public final OnItemClickListener listener;
    public final List<MediaItem> items;
    public final boolean gridLayout;

    public MediaAdapter(Context context, List<MediaItem> items, boolean gridMode, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.gridLayout = gridMode;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Ids are just positions, so an item's id changes whenever the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each position reports view type 2 whatever the item is, which makes onCreateViewHolder
     * inflate a media card.
     */
    @Override
    public int getItemViewType(int position) {
        MediaItem mediaItem = items.get(position);
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        if (viewType == 2) {
            // The same adapter serves both grid tiles and horizontal row cards; only the inflated
            // layout differs.
            final View view = inflater.inflate(gridLayout ? R.layout.cardview_home_sub_grid : R.layout.cardview_home_sub, parent, false);
            result = new MediaViewHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.cardview_progressbar, parent, false);
            result = new ProgressViewHolder(view);
        }
        return result;
    }

    public final class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView nameText;
        public final TextView dateText;
        public final TextView timeText;

        public MediaViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.sub_image1);
            nameText = itemView.findViewById(R.id.media_name);
            dateText = itemView.findViewById(R.id.media_date);
            timeText = itemView.findViewById(R.id.media_time);

            CardView cardview_image = itemView.findViewById(R.id.cardview_image);

            AppUtils.applyAntiAlias(nameText);
            // requestedFragment is read when a holder is created, so a holder keeps the corner
            // radius it got at creation.
            if (context instanceof MainActivity) {
                if (((MainActivity) context).requestedFragment == 8 || ((MainActivity) context).requestedFragment == 10) {
                    cardview_image.setRadius(0);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            MediaItem item = items.get(position);

            String url = "", title = "", date = "";
            // Each model type maps its own fields to image path and title, and an item of any
            // other type keeps the empty defaults.
            if (item instanceof ShowItem) {
                title = ((ShowItem) item).title;
                url = ((ShowItem) item).image;
                // A ShowItem falls back to its logo when the image is null, empty or the literal
                // text "null".
                if (url == null || url.equals("") || url.equals("null")) {
                    url = ((ShowItem) item).logo;
                }
            } else if (item instanceof ItemModel) {
                url = ((ItemModel) item).logo;
                title = ((ItemModel) item).name;
            } else if (item instanceof ProgramModel) {
                // For a ProgramModel the title field holds the image path and the description
                // field supplies the text.
                url = ((ProgramModel) item).title;
                title = ((ProgramModel) item).description;
            } else if (item instanceof MatchDetailModel) {
                // A MatchDetailModel uses score as the image path and falls back to status under
                // the same null, empty or "null" test as ShowItem.
                url = ((MatchDetailModel) item).score;
                if ((url == null) || (url.equals("")) || (url.equals("null"))) {
                    url = ((MatchDetailModel) item).status;
                }
                title = ((MatchDetailModel) item).title;
            } else if (item instanceof NewsItem) {
                url = ((NewsItem) item).image;
                title = ((NewsItem) item).title;
                String news_date = ((NewsItem) item).date;
                // Only news items get a date; the full timestamp pattern is reduced to the date
                // part.
                date = Constants.formatDate(news_date,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
            } else if (item instanceof ArticleModel.ArticleBlock) {
                url = ((ArticleModel.ArticleBlock) item).text;
                title = ((ArticleModel.ArticleBlock) item).caption;
            }

            // A relative path such as "pics/a.jpg" gets the media base prefixed, while a full URL
            // is left alone.
            if (url!= null && !url.contains("http")) {
                url = "https://media.example/analytics/"+url;
            }
            if ((url != null && !url.contains("https") && url.contains("http"))) {
                url = url.replace("http","https");
            }
            Glide.with(context)
                    .load(url)
                    .apply(Constants.defaultOptions())
                    .into(mediaHolder.image);
            mediaHolder.nameText.setText(title);
            // The date row collapses when there is no date, so only news cards show one.
            if (!TextUtils.isEmpty(date)) {
                mediaHolder.dateText.setVisibility(View.VISIBLE);
                mediaHolder.dateText.setText(date);
            } else {
                mediaHolder.dateText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty("")) {
                mediaHolder.timeText.setVisibility(View.VISIBLE);
                mediaHolder.timeText.setText("");
            } else {
                mediaHolder.timeText.setVisibility(View.GONE);
            }


            // The position is captured at bind time and passed to the listener together with the
            // item.
            mediaHolder.itemView.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onItemClick(mediaHolder, position, item);
                }
            });
        }
    }
}
