/*
 * Renders league standings as one card per group, with one table row in each card for every team
 * in that group. The constructor snapshots the group names from the map's keys. Each bind looks up
 * its group's rows by name, inflates one row view per team, fills its columns and loads the team's
 * flag with Glide. Tapping a flag opens the row's url through LinkClickListener.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import ae.admedia.ADMCSport.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;

import app.model.Season;
import app.net.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StandingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public final HashMap<String, List<Season.StandingRow>> groupedMatches;
    /**
     * Key snapshot taken once in the constructor, in the map's iteration order, so card position p
     * shows groupNames[p]. The map must not gain or lose keys afterwards, since the item count is
     * read from the map while names come from this list.
     */
    public final ArrayList groupNames;
    /**
     * Also cast to an Activity to inflate rows, which the MainActivity constructor argument
     * guarantees.
     */
    public final Context c;
    public final LayoutInflater inflater;


    public StandingsAdapter(final MainActivity c, final HashMap<String, List<Season.StandingRow>> removeClosedMatches) {
        super();
        this.c = c;
        this.groupedMatches = removeClosedMatches;
        this.inflater = LayoutInflater.from(this.c);
        this.groupNames = new ArrayList(removeClosedMatches.keySet());
    }


    @Override
    public int getItemCount() {
        return this.groupedMatches.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StandingsViewHolder(this.inflater.inflate(R.layout.cardview_standing, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StandingsViewHolder vh) {

            // String.valueOf turns the stored key back into the lookup key; a null key becomes
            // "null" and finds no rows.
            String title = String.valueOf(groupNames.get(position));
            List<Season.StandingRow> groupScheduleList = groupedMatches.get(title);
            vh.groupNameView.setText(title);
            if (groupScheduleList != null) {
                // Cleared before adding, so a recycled card does not keep the previous group's
                // rows beneath the new ones.
                vh.detailLayout.removeAllViews();
                final LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(-1, -2);
                for (int i = 0; i < groupScheduleList.size(); i++) {
                    // Inflated with a null parent, so the row is attached only by the addView at
                    // the end of the loop.
                    View view = ((Activity) c)
                            .getLayoutInflater()
                            .inflate(R.layout.layout_standing_layout, null);

                    final TextView winOverView = (TextView) view.findViewById(R.id.text_win_over);
                    final TextView pointsView = (TextView) view.findViewById(R.id.text_points);
                    TextView drawView = (TextView) view.findViewById(R.id.text_draw);
                    TextView lossView = (TextView) view.findViewById(R.id.text_loss);
                    TextView forHimView = (TextView) view.findViewById(R.id.text_for_him);
                    TextView onhimView = (TextView) view.findViewById(R.id.text_on_him);
                    TextView differenceView = (TextView) view.findViewById(R.id.text_difference);
                    TextView playView = (TextView) view.findViewById(R.id.text_play);
                    TextView rankView = (TextView) view.findViewById(R.id.text_rank);
                    TextView nameView = (TextView) view.findViewById(R.id.text_name);
                    ImageView imageflagView = (ImageView) view.findViewById(R.id.image_flag_home);
                    final LinearLayout detailView = (LinearLayout) view.findViewById(R.id.ll_match_parent);

                    AppUtils.applyAntiAlias(rankView);
                    AppUtils.applyAntiAlias(nameView);
                    AppUtils.applyAntiAlias(playView);
                    AppUtils.applyAntiAlias(winOverView);
                    AppUtils.applyAntiAlias(drawView);
                    AppUtils.applyAntiAlias(lossView);
                    AppUtils.applyAntiAlias(forHimView);
                    AppUtils.applyAntiAlias(onhimView);
                    AppUtils.applyAntiAlias(pointsView);
                    AppUtils.applyAntiAlias(differenceView);

                    // Rows alternate shades by index: row 0 uses statistic_odd, row 1
                    // statistic_even, and so on.
                    if (i % 2 == 0) {
                        detailView.setBackgroundColor(this.c.getResources().getColor(R.color.statistic_odd));
                    } else {
                        detailView.setBackgroundColor(this.c.getResources().getColor(R.color.statistic_even));
                    }
                    Season.StandingRow item = groupScheduleList.get(i);
                    // Every column shows the row's stored text as is; nothing is computed or
                    // formatted here.
                    rankView.setText(item.rank);
                    nameView.setText(item.name);
                    playView.setText(item.played);
                    winOverView.setText(item.won);
                    drawView.setText(item.drawn);
                    lossView.setText(item.lost);
                    onhimView.setText(item.againstGoals);
                    forHimView.setText(item.forGoals);
                    differenceView.setText(item.difference);
                    pointsView.setText(item.points);
                    String urlAddress = item.flag;
                    // A flag value without "http" anywhere, such as a protocol-relative one
                    // starting with //, gets "https:" prepended; a null flag is passed on
                    // unchanged.
                    if (urlAddress != null && !urlAddress.contains("http")) {
                        urlAddress = "https:".concat(urlAddress);
                    }
                    // The default flag drawable shows while the image loads and also when the load
                    // fails.
                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                    options.error(R.drawable.default_flag);
                    options.placeholder(R.drawable.default_flag);
                    Glide.with(c)
                            .load(urlAddress)
                            .apply(options)
                            .into(imageflagView);
                    // The listener captures this row, so each flag opens its own team's url.
                    imageflagView.setOnClickListener(new LinkClickListener(this, item));
                    vh.detailLayout.addView(view);
                }
            }

        }
    }

    /**
     * Card shell holding the group title and the container that the rows are added into.
     */
    public final class StandingsViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout detailLayout;
        public final TextView groupNameView;


        public StandingsViewHolder(final View itemView) {
            super(itemView);
            this.groupNameView = (TextView) itemView.findViewById(R.id.text_group_name);
            this.detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_show_schedule_detail);
            AppUtils.applyAntiAlias(groupNameView);

        }
    }
}
