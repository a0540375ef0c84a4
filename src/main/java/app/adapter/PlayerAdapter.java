/*
 * Binds media items to player cards in a RecyclerView, using a horizontal or a vertical card
 * layout chosen once by a constructor flag. Each bind picks an image path and a name by model
 * type, turns the path into an https address and loads it with Glide. Taps go to the
 * PlayerClickListener with the holder, the position and the item.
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

import java.util.List;

import app.content.Constants;
import com.bumptech.glide.Glide;
import app.model.ArticleModel;
import app.model.ClubPlayerModel;
import app.model.MediaItem;
import app.model.NewsItem;
import app.model.ShowItem;
import app.net.AppUtils;

public final class PlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface PlayerClickListener {
        /**
         * Receives the tapped holder, the position captured when the row was bound, and that row's
         * item.
         */
        void onItemClick(PlayerHolder holder, int pos, MediaItem item);
    }

    public final LayoutInflater inflater;
    public final Context context;
    public final List<MediaItem> items;
    public final PlayerClickListener listener;
    /**
     * Set at construction: true gives every row the horizontal card layout, false the vertical
     * one.
     */
    public final boolean horizontalLayout;

    public PlayerAdapter(Context context, List<MediaItem> items,
                  boolean horizontalLayout, PlayerClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.horizontalLayout = horizontalLayout;
        inflater = LayoutInflater.from(context);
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
    public int getItemViewType(int position) {
        MediaItem item = items.get(position);
        // The view type depends only on horizontalLayout: 3 for horizontal, 2 otherwise.
        if (horizontalLayout) return 3;
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            View view = inflater.inflate(R.layout.cardview_club_player_horizontal, parent, false);
            // Both card layouts share PlayerHolder, so each must contain the sub_image1 and
            // media_name views.
            return new PlayerHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.cardview_club_player, parent, false);
            return new PlayerHolder(view);
        } else {
            View view = inflater.inflate(R.layout.cardview_progressbar, parent, false);
            return new PlayerProgressHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PlayerHolder) {
            final PlayerHolder h = (PlayerHolder) holder;
            final MediaItem item = items.get(position);

            PlayerHolder myViewHolder = h;
            String imagePath = "";
            String name = "";
            // The first matching type sets the path and name; for a ShowItem a logo replaces the
            // image only if it is non-null, non-empty and not the string "null".
            if (item instanceof NewsItem) {
                imagePath = ((NewsItem) item).image;
                name = ((NewsItem) item).title;
            } else if (item instanceof ShowItem) {
                ShowItem show = ((ShowItem) item);
                imagePath = show.image;
                if (show.logo != null && !show.logo.equals("") && !show.logo.equals("null")) {
                    imagePath = show.logo;
                }
                name = show.title;
            } else if (item instanceof ArticleModel.ArticleBlock) {
                imagePath = ((ArticleModel.ArticleBlock) item).text;
                name = ((ArticleModel.ArticleBlock) item).caption;
            } else if (item instanceof ClubPlayerModel) {
                imagePath = ((ClubPlayerModel) item).url;
                name = ((ClubPlayerModel) item).fullName;
            }

            if (!imagePath.contains("http")) {
                imagePath = "https://media.example/analytics/" + imagePath;
            }

            if (!imagePath.contains("https") && imagePath.contains("http")) {
                imagePath = imagePath.replace("http", "https");
            }

            Glide.with(context).load(imagePath)
                    .apply(Constants.defaultOptions())
                    .into(myViewHolder.image);

            // Empty or null names are skipped, so a recycled holder keeps its previous name; other
            // names are shown trimmed of surrounding whitespace.
            if (!TextUtils.isEmpty(name)) {
                myViewHolder.name.setText(name.trim());
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; if rows move without a rebind,
                    // the listener receives the old index.
                    if (listener != null) {
                        listener.onItemClick(h, position, item);
                    }
                }
            });
        }
    }

    public final class PlayerHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final TextView name;

        public PlayerHolder(View view) {
            super(view);
            image = view.findViewById(R.id.sub_image1);
            name = view.findViewById(R.id.media_name);

            final CardView cardview = view.findViewById(R.id.cardview_image);
            AppUtils.applyAntiAlias(name);
        }
    }

    public final class PlayerProgressHolder extends RecyclerView.ViewHolder {
        public PlayerProgressHolder(View view) {
            super(view);
        }
    }
}
