/*
 * Shows one card per tournament, each with its match list, a stage picker and a standings link.
 * Binding fills the card from the tournament's stages through addMatchRows. When stage options
 * exist, tapping the picker opens a PopupWindow listing them, and choosing a stage starts a fetch
 * whose ScheduleLoadCallback later redraws the same card with addMatchRows. The adapter keeps at
 * most one popup in popupWindow, which StageSelectListener dismisses after a choice. Row and
 * standings taps relaunch MainActivity with extras naming the item and the screen to show.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import ae.admedia.ADMCSport.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;

import app.model.MediaItem;
import app.model.TournamentModel;
import app.net.AppUtils;
import app.content.Constants;

import java.util.ArrayList;
import java.util.List;

public final class StatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only TournamentModel entries are rendered; a card for any other MediaItem type is left as
     * inflated or as last recycled.
     */
    public final List<MediaItem> items;
    /**
     * Stage options shared by every card; the same list is offered whichever tournament is tapped.
     */
    public final List<Object> popupItems;
    /**
     * Must be an Activity, because addMatchRows casts it to inflate rows; the MainActivity
     * constructor argument ensures this.
     */
    public final Context context;
    public final LayoutInflater inflater;

    /**
     * The popup currently shown, if any. It is replaced each time a picker is tapped and read by
     * StageSelectListener to close it.
     */
    public PopupWindow popupWindow;


    public StatisticsAdapter(MainActivity c, List<MediaItem> tournamentList, List<Object> groups) {
        this.context = c;
        this.items = tournamentList;
        this.popupItems = groups;
        this.inflater = LayoutInflater.from(c);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new StatisticsViewHolder(this.inflater.inflate(R.layout.cardview_statistic, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof StatisticsViewHolder vh) {

            MediaItem mediaItem = items.get(position);
            if (mediaItem instanceof TournamentModel tournament) {
                String leagueName = tournament.name;
                // The country field fills both the stage heading and the dropdown label.
                String seasonName = tournament.country;
                vh.leagueNameView.setText(leagueName);
                vh.stageHeadingView.setText(seasonName);
                List<TournamentModel.StageModel> groupScheduleList = tournament.stages;
                // Clearing here, as well as inside addMatchRows, means a null stages list still
                // leaves the card empty instead of showing a recycled card's rows.
                vh.detailLayout.removeAllViews();
                addMatchRows(vh.detailLayout, groupScheduleList);

                // When there are options, the static heading is swapped for the clickable picker;
                // when the list is null or empty, the heading stays and the picker is hidden.
                if (popupItems != null && popupItems.size() > 0) {
                    vh.stageHeadingView.setVisibility(View.GONE);
                    vh.stagesLayout.setVisibility(View.VISIBLE);
                    TournamentModel.TournamentGroup realItem = (TournamentModel.TournamentGroup) popupItems.get(0);
                    tournament.country.equals("week");
                    vh.stagesDropdownView.setText(tournament.country);
                    // A copy of the options is shared by the popup adapter and
                    // StageSelectListener, so both index the same list by position.
                    ArrayList temp = new ArrayList();
                    temp.addAll(popupItems);
                    vh.stagesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing any earlier popup first keeps only one open when pickers on
                            // different cards are tapped in turn.
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                            LayoutInflater layoutInflater
                                    = (LayoutInflater) context.getApplicationContext()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View popupView = layoutInflater.inflate(R.layout.layout_popup, null);
                            RecyclerView listPopup = (RecyclerView) popupView.findViewById(R.id.recycler_popup);
                            listPopup.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                            // Creating the PopupWindow
                            final int width = view.getWidth();
                            popupWindow = new PopupWindow(popupView, width, -2, true);
                            // The listener captures this holder and tournament, which
                            // ScheduleLoadCallback later checks before drawing the fetched
                            // matches.
                            StageSelectListener listener =
                                    new StageSelectListener(StatisticsAdapter.this, temp, vh, tournament);
                            listPopup.setAdapter(new PopupOptionAdapter(context, temp, listener));
                            if (popupWindow != null) {
                                popupWindow.showAsDropDown(view, 0, 0);
                            }
                        }
                    });
                } else {
                    vh.stageHeadingView.setVisibility(View.VISIBLE);
                    vh.stagesLayout.setVisibility(View.GONE);
                }

                // Opens MainActivity for the tournament's standings: media_id carries its id,
                // is_radio its name, with req_frag 24 and data_type 4.
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent
                                = new Intent(context, MainActivity.class);
                        intent.putExtra("media_id", tournament.id);
                        intent.putExtra("is_radio", tournament.name);
                        intent.putExtra("req_frag", 24);
                        intent.putExtra("data_type", 4);
                        context.startActivity(intent);
                    }
                };
                vh.standingView.setOnClickListener(onClickListener);


            }

        }
    }

    @SuppressLint("LongLogTag")
    public void addMatchRows(LinearLayout detailLayout, List<TournamentModel.StageModel> groupScheduleList) {
        if (groupScheduleList != null) {
            detailLayout.removeAllViews();
            final LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(-1, -2);
            for (int i = 0; i < groupScheduleList.size(); i++) {
                // Inflated with a null parent and attached by addView at the end, in list order.
                View matchItem = ((Activity) this.context)
                        .getLayoutInflater()
                        .inflate(R.layout.layout_statistic_match, null);

                final TextView winOverView = (TextView) matchItem.findViewById(R.id.text_score_home);
                final TextView pointsView = (TextView) matchItem.findViewById(R.id.text_score_away);
                ImageView drawView = (ImageView) matchItem.findViewById(R.id.image_flag_home);
                ImageView lossView = (ImageView) matchItem.findViewById(R.id.image_flag_away);
                TextView forHimView = (TextView) matchItem.findViewById(R.id.text_stage);
                TextView onhimView = (TextView) matchItem.findViewById(R.id.text_date);
                TextView differenceView = (TextView) matchItem.findViewById(R.id.text_name_home);
                TextView playView = (TextView) matchItem.findViewById(R.id.text_name_away);
                final LinearLayout detailView = (LinearLayout) matchItem.findViewById(R.id.ll_match_parent);

                AppUtils.applyAntiAlias(winOverView);
                AppUtils.applyAntiAlias(pointsView);
                AppUtils.applyAntiAlias(forHimView);
                AppUtils.applyAntiAlias(onhimView);
                AppUtils.applyAntiAlias(differenceView);
                AppUtils.applyAntiAlias(playView);

                // Shades alternate by index, starting with statistic_even at row 0, which is the
                // reverse of the standings table.
                if (i % 2 == 0) {
                    detailView.setBackgroundColor(this.context.getResources().getColor(R.color.statistic_even));
                } else {
                    detailView.setBackgroundColor(this.context.getResources().getColor(R.color.statistic_odd));
                }
                final TournamentModel.StageModel item = groupScheduleList.get(i);

                // Each contestant fills one side: position "home" sets the left code and flag, and
                // any other value sets the right; if two contestants land on the same side, the
                // later one wins.
                if (item.contestants != null) {
                    for (int j = 0; j < item.contestants.size(); j++) {
                        final TournamentModel.ContestantModel contestant = item.contestants.get(j);
                        String.valueOf(contestant);
                        int drawable = Constants.LOG_LEVEL;
                        String urlAddress = contestant.flag;
                        // Flag values lacking "http" get "https:" prepended, which turns a
                        // protocol-relative // value into an https one.
                        if (urlAddress != null && !urlAddress.contains("http")) {
                            urlAddress = "https:".concat(urlAddress);
                        }
                        BaseRequestOptions<RequestOptions> options = new RequestOptions();
                        options.error(R.drawable.default_flag);
                        options.placeholder(R.drawable.default_flag);

                        if (contestant.position.equals("home")) {
                            differenceView.setText(contestant.code);
                            Glide.with(this.context)
                                    .load(urlAddress)
                                    .apply(options)
                                    .into(drawView);
                            // A flag tap opens media by the contestant's id through
                            // AppUtils.openMedia.
                            drawView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    AppUtils.openMedia(context, contestant.id);
                                }
                            });
                        } else {
                            playView.setText(contestant.code);
                            Glide.with(this.context)
                                    .load(urlAddress)
                                    .apply(options)
                                    .into(lossView);
                            lossView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.openMedia(context, contestant.id);
                                }
                            });
                        }
                    }
                }
                // Absent scores are made invisible rather than gone, so the flags and names keep
                // their places.
                if (item.hasScore) {
                    winOverView.setVisibility(View.VISIBLE);
                    pointsView.setVisibility(View.VISIBLE);
                    winOverView.setText(item.homeScore);
                    pointsView.setText(item.awayScore);
                } else {
                    winOverView.setVisibility(View.INVISIBLE);
                    pointsView.setVisibility(View.INVISIBLE);
                }
                // The week takes priority over the stage name; when both are empty, the label
                // keeps the layout's own text.
                if (!TextUtils.isEmpty(item.week)) {
                    int drawable = Constants.LOG_LEVEL;
                    forHimView.setText(item.week);
                } else if (!TextUtils.isEmpty(item.stageName)) {
                    forHimView.setText(item.stageName);
                }
                // A row tap opens the match in MainActivity with req_frag 23 and data_type 4.
                detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent
                                = new Intent(context, MainActivity.class);
                        intent.putExtra("media_id", item.id);
                        intent.putExtra("req_frag", 23);
                        intent.putExtra("data_type", 4);
                        context.startActivity(intent);
                    }
                });
                int drawable = Constants.LOG_LEVEL;
                // The date column shows the preformatted arabicDate as given.
                onhimView.setText(item.arabicDate);
                detailLayout.addView(matchItem);
            }
        }
    }

    /**
     * One tournament card; ScheduleLoadCallback toggles progressBar and detailLayout during a
     * stage fetch.
     */
    public final class StatisticsViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout detailLayout;
        public final TextView leagueNameView;
        public final TextView stagesDropdownView;
        public final TextView stageHeadingView;
        public final TextView standingView;
        public final ProgressBar progressBar;
        public final RelativeLayout stagesLayout;


        @SuppressLint("WrongViewCast")
        public StatisticsViewHolder(final View itemView) {
            super(itemView);
            this.leagueNameView = (TextView) itemView.findViewById(R.id.text_league_name);
            this.standingView = (TextView) itemView.findViewById(R.id.text_standing);
            this.stageHeadingView = (TextView) itemView.findViewById(R.id.text_stage_heading);
            // The date heading is only styled here and is not kept, since nothing changes it after
            // inflation.
            TextView dateHeadingView = (TextView) itemView.findViewById(R.id.text_date_heading);
            this.detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_show_schedule_detail);
            this.stagesLayout = (RelativeLayout) itemView.findViewById(R.id.rl_stages);
            this.stagesDropdownView = (TextView) itemView.findViewById(R.id.text_dropdown_stages);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

            AppUtils.applyAntiAlias(leagueNameView);
            AppUtils.applyAntiAlias(standingView);
            AppUtils.applyAntiAlias(stageHeadingView);
            AppUtils.applyAntiAlias(dateHeadingView);
            AppUtils.applyAntiAlias(stagesDropdownView);

        }
    }
}
