/*
 * Shows a program's detail page: a header image, season and group selectors, and a two-column grid
 * of episodes, all filled from one fetched show. onCreateView binds the views and starts the first
 * load with a default episodes group. ApiFetchTask then drives DetailCallback: onResponseData
 * stores the parsed show, and onSuccess renders whatever show holds. The firstLoad flag separates
 * the first fetch, which shows a full-page spinner and sets up the labels, from later reloads,
 * which only swap the episode list. season and selectedGroup hold the current filter, so retries
 * and popup picks reuse it.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.os.Bundle;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.NewsAdapter;
import app.adapter.PopupOptionAdapter;
import app.content.ContentJsonParser;
import app.content.Constants;
import app.model.ArticleModel;
import app.model.DetailModel;
import app.net.ApiFetchTask;
import app.net.AppUtils;
import app.util.RecyclerUtils;
import okhttp3.RequestBody;

public class ProgramDetailFragment extends androidx.fragment.app.Fragment {
    public int dataType;
    public ImageView imageMedia;
    public RelativeLayout groupLayout;
    public TextView groupText;
    public LinearLayout contentLayout;
    public ErrorView errorView;
    public TextView noEpisodeText;
    public PageBottomView pageBottomView;
    public PageTopView pageTopView;
    public ProgressBar progressBar;
    public RecyclerView recyclerMain;
    public TextView recyclerTitle;
    public TextView seasonText;
    /**
     * Raw season id from the "param2" argument; an empty value or the text "null" counts as
     * absent.
     */
    public String seasonId;
    public String showId;
    public RelativeLayout seasonLayout;
    public MainActivity activity;
    public ArticleModel show;
    public PopupWindow seasonPopup;
    /**
     * Current season sent in the request; an empty string sends an empty season parameter.
     */
    public String season = "";
    public ProgressBar videoProgress;
    /**
     * Stays true until the first onSuccess that has a non-null show.
     */
    public boolean firstLoad = true;
    /**
     * Current group filter, which retries reuse.
     */
    public DetailModel selectedGroup;


    /**
     * One instance serves every fetch this fragment starts, so each reload reports through the
     * same UI fields.
     */
    public class DetailCallback implements ApiFetchTask.FetchCallback{

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onStart() {
            // The first load hides the whole page behind the main spinner, while later loads hide
            // only the episode list and show the smaller videoProgress.
            if(firstLoad) {
                contentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                recyclerMain.setVisibility(View.GONE);
                videoProgress.setVisibility(View.VISIBLE);
                noEpisodeText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String message) {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageText.setText(message);
            // Retry reads the fields at click time, so it repeats the latest season and group
            // choice.
            errorView.retryButton.setOnClickListener(view -> loadEpisodes(showId, season, selectedGroup));
        }

        @Override
        public void onSuccess() {
            if(Constants.LOG_LEVEL > 1) {
            }

            // From the second load on, progressBar is already hidden.
            if(firstLoad) {
                progressBar.setVisibility(View.GONE);
            }
            errorView.setVisibility(View.GONE);

            // A null show is reported as "no data" through onFailure below.
            if(show!= null) {
                if(firstLoad) {
                    groupText.setText(activity.getString(R.string.external_group_tag_episodes));
                    // Cleared here so the season and group labels are set only once; later reloads
                    // keep the labels that PopupItemListener wrote.
                    firstLoad = false;

                    // A usable season id from the arguments is matched by name against the show's
                    // attachments.
                    if(!TextUtils.isEmpty(seasonId) && !seasonId.equals("null") && show.attachments != null && show.attachments.size() > 0) {
                        // An unknown season id leaves the season label untouched
                        for(int s = 0; s < show.attachments.size(); s++) {
                            ArticleModel.ArticleAttachment seasonAttachment = show.attachments.get(s);
                            if(seasonAttachment.name.equals(seasonId)) {
                                seasonText.setText(seasonAttachment.url);
                                break;
                            }
                        }
                    }
                    else {
                        // Without a season id, the show's body is used as the season label.
                        seasonText.setText(show.body);
                    }

                    // The season selector appears only when there are attachments to choose from.
                    if(show.attachments != null && show.attachments.size() > 0) {
                        seasonLayout.setVisibility(View.VISIBLE);
                    } else {
                        seasonLayout.setVisibility(View.GONE);
                    }

                    groupText.setText(activity.getString(R.string.external_group_tag_episodes));
                    recyclerTitle.setText(activity.getString(R.string.external_group_tag_episodes));
                }

                // The image comes from the first of title, date and summary that is non-null,
                // non-empty and not the text "null"; if none qualifies, it stays empty.
                String image = "";
                if(show.title != null && !show.title.equals("") && !show.title.equals("null")) {
                    image = show.title;
                } else {
                    if (show.date != null && !show.date.equals("") && !show.date.equals("null")) {
                        image = show.date;
                    } else if (show.summary != null && !show.summary.equals("") && !show.summary.equals("null")) {
                        image = show.summary;
                    }
                }

                // Any value containing "http" anywhere is used as is; anything else, including an
                // empty value, is prefixed with the fixed CDN base.
                if(!image.contains("http")) {
                    image = "https://cdn.mediaplatform.example/analytics/" + image;
                }


                ArrayList<DetailModel> groups = show.details;
                // When groups exist, the list title copies the group label, which is the episodes
                // label on the first load or the picked group's subtitle later.
                if(groups != null && groups.size() > 0) {
                    groupLayout.setVisibility(View.VISIBLE);
                    recyclerTitle.setText(groupText.getText());
                }
                else {
                    groupLayout.setVisibility(View.GONE);
                    // A show without groups titles the list with the matches label instead.
                    recyclerTitle.setText(activity.getString(R.string.external_group_tag_matches));
                }

                Glide.with(activity).load(image).apply(Constants.defaultOptions()).into(imageMedia);

                List contents = show.blocks;

                progressBar.setVisibility(View.GONE);
                videoProgress.setVisibility(View.GONE);
                // Each successful load builds a fresh adapter and a 2-column grid, so the old list
                // is fully replaced.
                if(contents != null && contents.size() > 0) {
                    String.valueOf(contents.size());
                    recyclerMain.setVisibility(View.VISIBLE);
                    noEpisodeText.setVisibility(View.GONE);

                    // VideoItemClickListener gets this fragment, so taps on episodes are handled
                    // against it.
                    NewsAdapter adapter = new NewsAdapter(activity, contents, new VideoItemClickListener(ProgramDetailFragment.this));
                    GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
                    recyclerMain.setLayoutManager(layoutManager);
                    recyclerMain.setAdapter(adapter);
                }
                else {
                    recyclerMain.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    // An empty or missing block list shows the "no episode" text in place of the
                    // grid.
                    noEpisodeText.setVisibility(View.VISIBLE);
                }
                contentLayout.setVisibility(View.VISIBLE);

                // The session name is the fixed page prefix plus the show id.
                AppUtils.forwardSession("TVAPP-Page-" + show.id);
                String category = "\u0628\u0631\u0627\u0645\u062c";
                // dataType selects the analytics category: 1 and 7 each get their own label, and
                // any other value keeps the default.
                if(dataType == 1) {
                    category = "\u0628\u0637\u0648\u0644\u0629";
                }
                else if(dataType == 7) {
                    category = "\u0627\u0644\u0631\u064a\u0627\u0636\u0627\u062a";
                }
                // The item name ends with the season label as it reads now, so it depends on the
                // label set above.
                String itemName = RecyclerUtils.concat3("TV App - ", category, " - ").append(show.id).append(" - ").append(seasonText.getText().toString()).toString();

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                // The screen view is logged under this class's simple name with the composed item
                // name.
                Constants.logScreenView(FirebaseAnalytics.getInstance(activity), ProgramDetailFragment.this.getClass().getSimpleName(), itemName);
            }
            else {
                // Hides the small spinner that a reload may have shown, then shows the error view.
                videoProgress.setVisibility(View.GONE);
                onFailure(activity.getString(R.string.str_no_data_found));
            }
        }

        @Override
        public void onResponseData(String response) {
            if(Constants.LOG_LEVEL > 1) {
            }

            ArticleModel article = ContentJsonParser.parseContent(response);
            // Each response replaces show, so onSuccess renders the latest parsed result.
            show = article;
        }

        @Override
        public void onClearCache() {

        }
    };

    /**
     * A single shared callback is handed to every ApiFetchTask started by loadEpisodes.
     */
    public final DetailCallback callback = new DetailCallback();

    /**
     * Opens a popup of options under the given button, as wide as the button. Any popup already in
     * seasonPopup is dismissed first. The new one is stored there so PopupItemListener can close
     * it after a pick.
     */
    public static void showSeasonPopup(ProgramDetailFragment fragment, RelativeLayout button, ArrayList<Object> options) {
        if(fragment.seasonPopup != null) {
            fragment.seasonPopup.dismiss();
        }

        // The inflater is obtained through the application context rather than the activity.
        LayoutInflater inflater = (LayoutInflater) fragment.activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView popupRecycler = popupView.findViewById(R.id.recycler_popup);

        popupRecycler.setLayoutManager(new LinearLayoutManager(fragment.activity, LinearLayoutManager.VERTICAL, false));
        fragment.seasonPopup = new PopupWindow(popupView, button.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The adapter and PopupItemListener share the options list, so an index maps to the entry
        // that was displayed.
        PopupOptionAdapter adapter = new PopupOptionAdapter(fragment.activity, options, new PopupItemListener(fragment, options));
        popupRecycler.setAdapter(adapter);

        if(fragment.seasonPopup != null) {
            fragment.seasonPopup.showAsDropDown(button, 0, 0);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Bottom-bar work is cancelled on pause and restarted in onResume.
        pageBottomView.cancelTasks();
    }

    @Override
    public final void onResume() {
        super.onResume();
        pageBottomView.loadNewsFeed();
    }

    /**
     * Records the group and season before fetching, so retries and later popups use this choice. A
     * group filter is appended as "&" + imageUrl + "=" + description, so imageUrl "tag" with
     * description "5" adds "&tag=5". It is left out when the group is null or its subtitle equals
     * the episodes label, as with the default group. A non-null group must therefore have a
     * non-null subtitle.
     */
    public final void loadEpisodes(String showId, String season, DetailModel group) {
        if(Constants.LOG_LEVEL > 1) {
        }
        this.selectedGroup = group;
        this.season = season;
        String groupText = activity.getString(R.string.external_group_tag_episodes);
        String url = "https://api.mediaplatform.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&show_id=" + showId + "&season=" + season + "&app_id=YOUR_APP_ID&scope=admc&action=show&p=1&limit=1000&group_tags=&have_makate3_group_tag=yes" + ((group == null || group.subtitle.equals(groupText)) ? "" : ("&" + group.imageUrl + "=" + group.description));
        // The request code 11011 and the shared callback go to a new ApiFetchTask on each call.
        new ApiFetchTask(activity, 11011, url, callback).execute();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be MainActivity.
        this.activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            this.showId = getArguments().getString("show_id");
            this.seasonId = getArguments().getString("param2");
            this.dataType = getArguments().getInt("data_type");
            // The initial season is the argument's season id only when that id is usable;
            // otherwise it stays empty.
            if(!TextUtils.isEmpty(seasonId) && !seasonId.equals("null")) {
                season = seasonId;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program_detail, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerMain = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        contentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);

        seasonLayout = view.findViewById(R.id.rl_season);
        seasonText = view.findViewById(R.id.text_season);
        groupLayout = view.findViewById(R.id.rl_group);
        groupText = view.findViewById(R.id.text_group);
        imageMedia = view.findViewById(R.id.img_media);
        noEpisodeText = view.findViewById(R.id.text_no_episode);
        videoProgress = view.findViewById(R.id.progress_video);
        recyclerTitle = view.findViewById(R.id.text_recycler_title);

        // The season and group rows each open their own selector through a click listener.
        seasonLayout.setOnClickListener(new PopupClickListener(this));
        groupLayout.setOnClickListener(new EpisodesClickListener(this));

        pageBottomView.setSelected(pageBottomView.moreButton);
        pageTopView.showBackButton();

        // The default group uses the episodes label as both title and subtitle, so loadEpisodes
        // adds no group filter for it.
        String group = activity.getString(R.string.external_group_tag_episodes);
        DetailModel bkGroup = new DetailModel();
        bkGroup.title = group;
        bkGroup.subtitle = group;
        selectedGroup = bkGroup;
        // The first fetch starts as soon as the views are bound, so every view creation triggers a
        // load.
        loadEpisodes(showId, season, bkGroup);

        return view;
    }

}
