package app.adapter;

import ae.admedia.ADMCSport.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ShowItem;
import app.net.AppUtils;

import com.my.tv.startfmmobile.MainActivity;

import java.util.ArrayList;

/**
 * Outer list adapter of the video screen. Each row is one show: its title above a horizontal row
 * of its videos. A tapped video opens with the activity's requestedFragment.
 */
public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface VideoClickListener {
    }

    public final MainActivity activity;
    public final LayoutInflater inflater;
    public final ArrayList<ShowItem> shows;
    public final VideoClickListener listener;

    public VideoAdapter(MainActivity activity, ArrayList<ShowItem> shows, VideoClickListener listener) {
        this.activity = activity;
        this.shows = shows;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShowViewHolder(inflater.inflate(R.layout.cardview_home_main, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ShowViewHolder is ever created, so this cast always holds.
        ShowViewHolder showHolder = (ShowViewHolder) holder;
        ShowItem show = shows.get(position);
        showHolder.title.setText(show.title);
        // The videos are ProgramModel items, which MediaAdapter already binds and openTarget
        // routes to the video player.
        showHolder.recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // A new layout manager and adapter are set on every bind, so a row's videos are rebuilt
        // each time and its horizontal scroll position is not kept. requestedFragment is read when
        // a video is tapped, not at bind.
        showHolder.recycler.setAdapter(new MediaAdapter(activity, show.videos, false, (itemHolder, itemPosition, item) ->
                AppUtils.openTarget(activity, item, activity.requestedFragment)));
    }

    @Override
    public int getItemCount() {
        return shows.size();
    }

    public final class ShowViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final RecyclerView recycler;

        /**
         * The row reuses the home category card. The views a show row never uses are hidden once
         * per holder, not on each bind.
         */
        public ShowViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_title);
            recycler = itemView.findViewById(R.id.category_recycler);
            // A show row has no "more" link and no counters.
            itemView.findViewById(R.id.img_more).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_more).setVisibility(View.GONE);
            itemView.findViewById(R.id.category_episode_count).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_more_poll).setVisibility(View.GONE);
            AppUtils.applyAntiAlias(title);
        }
    }
}
