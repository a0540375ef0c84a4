/*
 * Shows a list of media items as news cards with an image, a title and an optional date, and
 * reports a tap on a card to a listener. Each bind reads those three values from whichever of
 * three item kinds the element is, makes the image address absolute and https, hands it to Glide,
 * and reformats the date. getItemViewType returns 2 for every position, which selects the news
 * card layout in onCreateViewHolder; any other type would get the progress-bar layout.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.content.Constants;
import app.model.ArticleModel;
import app.model.MediaItem;
import app.model.NewsItem;
import app.model.ShowItem;
import app.net.AppUtils;

import com.bumptech.glide.Glide;

import com.my.tv.startfmmobile.MainActivity;

import java.util.List;

public final class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    public final List<MediaItem> items;
    /**
     * May be null; taps are then ignored in the click handler.
     */
    public final OnNewsClickListener listener;

    public interface OnNewsClickListener {
        void onItemClick(MediaItem item);
    }

    public NewsAdapter(MainActivity activity, List<MediaItem> items, OnNewsClickListener listener) {
        this.context = activity;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 2 gets a NewsHolder; the progress holder carries no fields and
        // onBindViewHolder leaves it untouched.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.cardview_news, parent, false);
            return new NewsHolder(view);
        } else {
            View view = inflater.inflate(R.layout.cardview_progressbar, parent, false);
            return new ProgressHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsHolder) {
            NewsHolder h = (NewsHolder) holder;
            MediaItem item = items.get(position);

            // These start empty, so an item of none of the three kinds loads only the fixed base
            // address below and hides its date.
            String imageUrl = "";
            String title = "";
            String date = "";

            if (item instanceof NewsItem) {
                NewsItem news = (NewsItem) item;
                imageUrl = news.image;
                title = news.title;
                date = news.date;
            } else if (item instanceof ShowItem) {
                ShowItem show = (ShowItem) item;
                // Shows fall back to logo when image is null, empty or the literal
                // "null".
                imageUrl = (show.image == null || show.image.equals("") || show.image.equals("null"))
                        ? show.logo
                        : show.image;
                title = show.title;
            } else if (item instanceof ArticleModel.ArticleBlock) {
                ArticleModel.ArticleBlock article = (ArticleModel.ArticleBlock) item;
                // Article blocks map their text to the image path, their caption to the title and
                // their url to the date line.
                imageUrl = article.text;
                title = article.caption;
                date = article.url;
            }

            // Make the image URL absolute and https
            if (!imageUrl.contains("http")) {
                // A relative path such as "img/a.jpg" contains no "http" and gets the fixed https
                // base put in front of it.
                imageUrl = "https://cdn.media-host.example/analytics/" + imageUrl;
            }
            String cleanImageUrl;
            if (imageUrl.contains("https") || !imageUrl.contains("http")) {
                cleanImageUrl = imageUrl;
            } else {
                cleanImageUrl = imageUrl.replace("http", "https");
            }

            // Load the image
            Glide
                    .with(context)
                    .load(cleanImageUrl)
                    .apply(Constants.defaultOptions())
                    .into(h.image);

            h.titleText.setText(title);

            // Format date
            if (!TextUtils.isEmpty(date)) {
                h.dateText.setVisibility(View.VISIBLE);
                // The date is parsed as year-month-day with time and shown as the date part alone.
                h.dateText.setText(Constants.formatDate(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            } else {
                h.dateText.setVisibility(View.GONE);
            }

            // Click listener
            h.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        MediaItem item = items.get(position);
        return 2;
    }

    // --- Nested Classes ---

    public final class NewsHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView titleText;
        public final TextView dateText;

        public NewsHolder(View view) {
            super(view);
            image = view.findViewById(R.id.sub_image1);
            titleText = view.findViewById(R.id.media_name);
            dateText = view.findViewById(R.id.media_date);
            CardView cardView = view.findViewById(R.id.cardview_image);

            AppUtils.applyAntiAlias(titleText);
            AppUtils.applyAntiAlias(dateText);
        }
    }

    /**
     * Takes only a view; the adapter binds no data to it.
     */
    public final class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View view) {
            super(view);
        }
    }
}
