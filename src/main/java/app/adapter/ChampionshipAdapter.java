/*
 * Binds a list of media items to championship cards in a RecyclerView. Each card gets an image
 * path and caption chosen by the item's model type, the image loads through Glide, and a tap opens
 * MainActivity. The image height is fixed from the screen width when the holder is built. Taps
 * reach the activity through the ProgramMenuListener passed in, whose target fragment supplies the
 * activity that starts the intent and its current requestedFragment value.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;

import app.content.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.model.MediaItem;
import app.model.MatchDetailModel;
import app.model.NewsItem;
import app.model.ProgramModel;
import app.model.ShowItem;
import app.model.ItemModel;
import app.net.AppUtils;
import app.ui.ChampionshipFragment;
import app.ui.ProgramMenuListener;

import java.util.ArrayList;
import java.util.List;

public final class ChampionshipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ChampionshipClickListener {
    }

    public final LayoutInflater inflater;
    public final Context context;
    public final List<MediaItem> items;
    /**
     * Holds the ProgramMenuListener given to the constructor; the click handler casts it back to
     * that type to reach its target fragment.
     */
    public final ChampionshipClickListener listener;

    public ChampionshipAdapter(MainActivity mainActivity, ArrayList<MediaItem> items,
                               ProgramMenuListener listener) {
        this.context = mainActivity;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(mainActivity);
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = items.get(position);
        // Every position reports view type 2, so onCreateViewHolder inflates the championship card
        // layout for each row.
        int type = 2;
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.cardview_championship, parent, false);
            return new ChampionshipHolder(view);
        } else {
            View view = inflater.inflate(R.layout.cardview_progressbar, parent, false);
            setCardHeight(view);
            return new ProgressHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChampionshipHolder) {
            final MediaItem item = items.get(position);

            ChampionshipHolder myViewHolder = (ChampionshipHolder) holder;
            String imagePath = "";
            String name = "";
            // The first matching model type sets both values; an item of none of these types keeps
            // empty strings, so its card shows no name and its image path becomes the base URL
            // alone below.
            if (item instanceof ShowItem) {
                ShowItem show = ((ShowItem) item);
                imagePath = show.image;
                // A logo replaces the image only when it is non-null, non-empty and not the
                // literal string "null".
                if (show.logo != null && !show.logo.equals("") && !show.logo.equals("null")) {
                    imagePath = show.logo;
                }
                name = show.title;
            } else if (item instanceof ItemModel) {
                imagePath = ((ItemModel) item).logo;
                name = ((ItemModel) item).name;
            } else if (item instanceof ProgramModel) {
                imagePath = ((ProgramModel) item).title;
                name = ((ProgramModel) item).description;
            } else if (item instanceof MatchDetailModel) {
                imagePath = ((MatchDetailModel) item).status;
                name = ((MatchDetailModel) item).title;

                // The score replaces the status as the image path under the same non-null,
                // non-empty, not-"null" test used for the show logo.
                if (((MatchDetailModel) item).score != null && !((MatchDetailModel) item).score.equals("") && !((MatchDetailModel) item).score.equals("null")) {
                    imagePath = ((MatchDetailModel) item).score;
                }
            }

            myViewHolder.name.setText(name);

            // A path with no http in it is treated as relative and prefixed with the fixed base
            // URL.
            if (!imagePath.contains("http")) {
                imagePath = "https://media.example/analytics/" + imagePath;
            }

            if (!imagePath.contains("https") && imagePath.contains("http")) {
                imagePath = imagePath.replace("http", "https");
            }

            // The same drawable is the placeholder while loading and the error image if the load
            // fails.
            int placehldr = R.drawable.placeholder_without_logo;
            RequestOptions options = new RequestOptions();
            options.placeholder(placehldr);
            options.error(placehldr);

            Glide
                    .with(context)
                    .load(imagePath)
                    .apply(options)
                    .into(myViewHolder.image);

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes taps do nothing; otherwise the cast below holds
                    // because the constructor only accepts a ProgramMenuListener.
                    if (listener != null) {
                        ProgramMenuListener myListener = (ProgramMenuListener) listener;
                        ChampionshipFragment fragment = myListener.target;
                        // News items open with a fixed fragment type, tournaments pass the current data type
                        String extraKey = "req_frag";
                        Intent intent;
                        int extraValue;
                        // News items get media_id and req_frag 12; show items get media_id,
                        // req_frag 13 and data_type copied from the activity's requestedFragment;
                        // any other type returns before an intent is started.
                        if (item instanceof NewsItem) {
                            String id = ((NewsItem) item).id;
                            intent = new Intent(fragment.activity, MainActivity.class);
                            intent.putExtra("media_id", id);
                            extraValue = 12;
                        } else {
                            if (!(item instanceof ShowItem)) {
                                return;
                            }
                            ShowItem show = (ShowItem) item;
                            AppUtils.forwardSession("ADSPORT-Tournaments-" + show.title);
                            String id = show.id;
                            intent = new Intent(fragment.activity, MainActivity.class);
                            intent.putExtra("media_id", id);
                            intent.putExtra("req_frag", 13);
                            extraValue = fragment.activity.requestedFragment;
                            extraKey = "data_type";
                        }
                        // Done after the branches so each branch only picks the key and value; for
                        // shows this adds data_type next to the req_frag already set.
                        intent.putExtra(extraKey, extraValue);
                        fragment.activity.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sizes a view for two columns: three 10dp gaps are taken from the screen width, the rest is
     * halved, and the height is that width divided by 1.75. With a 1080px screen and dpToPx(10)
     * giving 30, the width is (1080 - 30 - 60) / 2 = 495 and the height is (int) (495 / 1.75) =
     * 282.
     */
    public void setCardHeight(View view) {
        int screenWidth = Constants.getScreenWidth(context);
        int imageWidth = (screenWidth - Constants.dpToPx(10) * 1 - Constants.dpToPx(10) * 2) / 2;
        int imageHeight = (int) (imageWidth / 1.75);

        // Only the height changes, written into the existing layout params, so the view must
        // already have params, as views inflated from a layout do.
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.height = imageHeight;
    }

    public final class ChampionshipHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final TextView name;

        public ChampionshipHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sub_image1);
            name = itemView.findViewById(R.id.text_name);
            // Sizing runs once per holder, not on each bind, so recycled cards keep the height
            // computed at creation.
            setCardHeight(image);
        }

    }

    public final class ProgressHolder extends RecyclerView.ViewHolder {

        public ProgressHolder(View view) {
            super(view);
        }
    }

}
