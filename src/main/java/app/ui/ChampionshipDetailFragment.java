/*
 * Shows the detail page of one show. onCreateView wires the views and calls loadDetail with the
 * matches group and no season, and loadDetail turns the current season and group into a query run
 * by an ApiFetchTask. detailCallback parses the reply into pageData and then fills the header
 * image, the season and group selectors and a horizontal media list. When the group tag is all
 * digits it also starts a news fetch; newsCallback fills newsByCategory and binds it to a vertical
 * list. Picking a season or group in the popup built by showPopup calls loadDetail again, and
 * firstLoad decides whether the whole page or only the lists are reset.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.os.AsyncTask;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import app.adapter.CategoryAdapter2;
import app.adapter.MediaAdapter;
import app.adapter.PopupOptionAdapter;
import app.content.ContentJsonParser;
import app.content.Constants;
import app.model.ArticleModel;
import app.model.MediaItem;
import app.net.ApiFetchTask;
import app.net.AppUtils;

import app.util.RecyclerUtils;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ChampionshipDetailFragment extends Fragment {

    /**
     * Host activity, cast in onCreate. Every callback uses it for strings and as a context, so the
     * fragment must be hosted by MainActivity.
     */
    public MainActivity activity;


    public RelativeLayout seasonLayout, groupLayout;
    public TextView seasonText, groupText, noEpisodeText;
    /**
     * season and groupTag hold the filter of the latest request. loadDetail overwrites them, and
     * the retry button and popup selections reuse them.
     */
    public String showId, season = "", groupTag = "";
    /**
     * Result of the last detail reply, written by detailCallback.onResponseData and read by its
     * onSuccess.
     */
    public ArticleModel pageData;

    public ProgressBar progressBar, videoProgress;
    public LinearLayout parentLayout;
    public ErrorView errorView;
    public RecyclerView mainRecycler, newsRecycler;
    public ImageView mediaImage;
    /**
     * The news fetch in progress, kept so that a newer fetch can cancel it.
     */
    public AsyncTask<Void, Void, Integer> loadTask;

    /**
     * Ordered map from a heading to a list of posts. Only the latest-news heading is put or
     * removed here, and the whole map is handed to the news adapter.
     */
    public LinkedHashMap newsByCategory;
    public PageBottomView pageBottomView;
    public PageTopView pageTopView;

    /**
     * True until the first reply with parsed data. It picks the full-page spinner over the in-page
     * one and gates the one-time setup of the selectors.
     */
    public boolean firstLoad = true;

    public ChampionshipDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the bottom bar's work while the fragment is paused; onResume starts its news feed
        // again.
        pageBottomView.cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.loadNewsFeed();
    }

    /**
     * The open selector popup, if any. showPopup dismisses it before building a new one, so only
     * one is shown at a time.
     */
    public PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((MainActivity) getActivity());
        if (getArguments() != null) {
            showId = getArguments().getString("show_id");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_championship_detail, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        mainRecycler = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        parentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);
        seasonLayout = view.findViewById(R.id.rl_season);
        seasonText = view.findViewById(R.id.text_season);
        groupLayout = view.findViewById(R.id.rl_group);
        groupText = view.findViewById(R.id.text_group);
        mediaImage = view.findViewById(R.id.img_media);
        noEpisodeText = view.findViewById(R.id.text_no_episode);
        newsRecycler = view.findViewById(R.id.recycler_news);
        videoProgress = view.findViewById(R.id.progress_video);
        RecyclerUtils.setScrollOffset(20,0,mainRecycler);
        seasonLayout.setOnClickListener(new OptionsClickListener(this));
        groupLayout.setOnClickListener(new FilterClickListener(this));
        // Highlights the bottom bar's more button for this page.
        pageBottomView.setSelected(pageBottomView.moreButton);
        pageTopView.showBackButton();
        newsByCategory=new LinkedHashMap();

        // The first request uses the matches tag, which loadDetail turns into
        // videos_with_no_group_tags=yes.
        groupTag = activity.getString(R.string.external_group_tag_matches);
        loadDetail(showId, season, groupTag);

        return view;
    }

    /**
     * Stores the filter, then maps the group tag to query flags. The program, video and matches
     * labels each set their own flag to "yes", and any other value, such as a tag picked in the
     * group popup, is sent as group_tags. At most one of the four values is non-empty. For
     * example, groupTag equal to the video label sends
     * filter_videos_by_show_group_tags_videos_category=yes and leaves the rest empty.
     */
    public final void loadDetail(String target, String seasonTag, String tagVal) {
        groupTag = tagVal;
        season = seasonTag;

        String matchTag = "", programTag = "", videoTag = "", episodeTag = "";
        if (groupTag.equals(activity.getString(R.string.external_group_tag_program)))
            programTag = "yes";
        else if (groupTag.equals(activity.getString(R.string.external_group_tag_video)))
            videoTag = "yes";
        else if (groupTag.equals(activity.getString(R.string.external_group_tag_matches)))
            episodeTag = "yes";
        else
            matchTag = groupTag;

        // Asks for up to 1000 items from page 1 for the given show and season.
        String url = "https://api.media-host.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&show_id=" + target
                + "&season=" + season
                + "&app_id=YOUR_APP_ID&scope=admc&action=show&p=1&limit=1000&group_tags=" + matchTag
                + "&filter_videos_by_show_group_tags_programs_category=" + programTag
                + "&filter_videos_by_show_group_tags_videos_category=" + videoTag
                + "&videos_with_no_group_tags=" + episodeTag;

        // The task runs asynchronously and reports back through detailCallback.
        ApiFetchTask task = new ApiFetchTask(activity, 11011, url, detailCallback);
        task.execute();
    }

    public final ApiFetchTask.FetchCallback detailCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onResponseData(String jsonData) {
            // Keeps the parsed model on the fragment field for onSuccess. A null result makes
            // onSuccess skip all binding.
            ArticleModel pageData = ContentJsonParser.parseContent(jsonData);
            ChampionshipDetailFragment.this.pageData = pageData;
        }

        @Override
        public void onStart() {
            // The first load hides the whole page and shows the page spinner. Later loads keep the
            // header and selectors, hide only the lists and the empty text, and show videoProgress
            // instead.
            View view;
            if (firstLoad) {
                parentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                view = progressBar;
            } else {
                mainRecycler.setVisibility(View.GONE);
                newsRecycler.setVisibility(View.GONE);
                noEpisodeText.setVisibility(View.GONE);
                view = videoProgress;
            }
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess() {
            // The page is shown again on the first load and also after onFailure has hidden it, so
            // a successful retry brings it back.
            if (firstLoad || parentLayout.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                videoProgress.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                parentLayout.setVisibility(View.VISIBLE);
            }

            // Only a group tag made of digits, such as "42", starts the news fetch.
            if(TextUtils.isDigitsOnly(groupTag)) {
                String news_url = "https://api.media-host.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=mango_cms&action=posts&page=1&limit=100&group_tags=" + groupTag;
                // An earlier news fetch that is still running is cancelled before the new one
                // starts.
                if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
                    loadTask.cancel(true);

                loadTask = new ApiFetchTask(activity, 11011, news_url, newsCallback).execute();
            }

            ArticleModel pageData = ChampionshipDetailFragment.this.pageData;
            if(pageData!=null) {
                // Selector setup runs once, so later reloads keep the labels the user picked in
                // the popup.
                if (firstLoad) {
                    firstLoad = false;
                    // The season selector appears only when the show has attachments.
                    if (pageData.attachments != null && pageData.attachments.size() > 0)
                        seasonLayout.setVisibility(View.VISIBLE);
                    else
                        seasonLayout.setVisibility(View.GONE);

                    // When body is empty, the season label keeps its layout text.
                    if (!TextUtils.isEmpty(pageData.body))
                        seasonText.setText(pageData.body);

                    // Resets the group label to matches, the group that the first request used.
                    groupText.setText(activity.getString(R.string.external_group_tag_matches));
                }

                // The image path is the first of title, date and summary that is not null, empty
                // or the text "null". For example, title "null" and date "a.jpg" give "a.jpg". A
                // value without "http" then gets the CDN base put in front.
                String imge = "";
                if (pageData.title != null && !pageData.title.equals("") && !pageData.title.equals("null"))
                    imge = pageData.title;
                else if (pageData.date != null && !pageData.date.equals("") && !pageData.date.equals("null"))
                    imge = pageData.date;
                else if (pageData.summary != null && !pageData.summary.equals("") && !pageData.summary.equals("null"))
                    imge = pageData.summary;

                if (!imge.contains("http"))
                    imge = "https://cdn.media-host.example/analytics/" + imge;

                // The group selector appears only when the show has details.
                if (pageData.details != null && pageData.details.size() > 0)
                    groupLayout.setVisibility(View.VISIBLE);
                else
                    groupLayout.setVisibility(View.GONE);

                Glide.with(activity)
                        .load(imge)
                        .placeholder(Constants.placeholderRes())
                        .into(mediaImage);

                // Both spinners are hidden, whichever load started them. Blocks fill a horizontal
                // list whose taps go to NewsItemClickListener; with no blocks, noEpisodeText is
                // shown instead.
                List<MediaItem> newList = pageData.blocks;
                progressBar.setVisibility(View.GONE);
                videoProgress.setVisibility(View.GONE);
                if (newList != null && newList.size() > 0) {
                    mainRecycler.setVisibility(View.VISIBLE);
                    noEpisodeText.setVisibility(View.GONE);
                    MediaAdapter mainAdapter = new MediaAdapter(activity, newList, false, new NewsItemClickListener(ChampionshipDetailFragment.this));
                    mainRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    mainRecycler.setAdapter(mainAdapter);
                } else {
                    mainRecycler.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    noEpisodeText.setVisibility(View.VISIBLE);
                }

                // The analytics name joins the page id and the current season label; id 7 with
                // label "S1" gives "Media App - 7 - S1".
                AppUtils.forwardSession("MEDIAAPP-Page-" + pageData.id);
                String item_name = "Media App - " + pageData.id+ " - "+seasonText.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
                Constants.logScreenView(FirebaseAnalytics.getInstance(activity), ChampionshipDetailFragment.this.getClass().getSimpleName(), item_name);
            }
        }

        @Override
        public void onFailure(String error) {
            parentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageText.setText(error);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadDetail(showId, season, groupTag);
                }
            });
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onClearCache() {

        }
    };

    /**
     * Handles the news fetch that detailCallback.onSuccess starts.
     */
    public final ApiFetchTask.FetchCallback newsCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onResponseData(String jsonData) {
            List<MediaItem> list = ContentJsonParser.parsePosts(jsonData);
            // An empty result removes the entry, so onSuccess may hide the news list.
            if (list.size() > 0)
                newsByCategory.put(activity.getString(R.string.latest_news), list);
            else
                newsByCategory.remove(activity.getString(R.string.latest_news));
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            // Binds the whole map into a vertical category list. When the map is empty, for
            // example after an empty reply removed the entry, the news list is hidden.
            HashMap list = newsByCategory;

            progressBar.setVisibility(View.GONE);
            if(list != null && list.size() > 0) {
                newsRecycler.setVisibility(View.VISIBLE);
                CategoryAdapter2 mainAdapter = new CategoryAdapter2(activity, list, false, new MainItemListener(ChampionshipDetailFragment.this));
                newsRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                RecyclerUtils.setScrollOffset(0,50,newsRecycler);
                newsRecycler.setAdapter(mainAdapter);
            }else{
                newsRecycler.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String error) {
            // A news failure hides only the news list; the detail page stays as it is.
            newsRecycler.setVisibility(View.GONE);
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onClearCache() {

        }
    };

    /**
     * Builds a dropdown under the anchor that lists the given items and is as wide as the anchor.
     * Any popup still open is dismissed first. PopupSelectionListener handles a pick by reloading
     * and then dismissing.
     */
    public static void showPopup(ChampionshipDetailFragment fragment, RelativeLayout anchor, ArrayList list) {
        if (fragment.popupWindow != null)
            fragment.popupWindow.dismiss();

        LayoutInflater layoutInflater = (LayoutInflater) fragment.activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewRoot = layoutInflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = viewRoot.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.activity, LinearLayoutManager.VERTICAL, false));

        // Created focusable, so the popup takes input while it is open.
        fragment.popupWindow = new PopupWindow(viewRoot, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        PopupOptionAdapter recyclerViewAdapter = new PopupOptionAdapter(fragment.activity, list, new PopupSelectionListener(fragment, list));
        recyclerView.setAdapter(recyclerViewAdapter);
        if (fragment.popupWindow != null)
            fragment.popupWindow.showAsDropDown(anchor, 0, 0);
    }
}
