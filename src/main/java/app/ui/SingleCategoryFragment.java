/*
 * Shows one content section as a two-column grid filled page by page from a remote feed. loadPage
 * picks the request for the section key, stores the page number and starts an ApiFetchTask whose
 * callback reads that page field to tell a first load from a later one. A first page resets items,
 * then builds the adapter or shows an error; later pages are appended to items and the adapter is
 * refreshed. Sections are told apart by comparing the key from the fragment arguments with
 * localized resource strings, and the same key titles the screen.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.ADMCSport.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import app.adapter.MediaAdapter;
import app.content.Constants;
import app.content.ContentJsonParser;
import app.model.ArticleModel;
import app.model.MediaItem;
import app.net.ApiFetchTask;
import app.util.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingleCategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity captured in onCreate; it supplies the strings, the adapter context and the
     * fetch task context.
     */
    public MainActivity activity;
    public TextView titleView;
    /**
     * Section name from the arguments, compared with localized strings in loadPage and
     * onResponseData and shown as the title; a key matching none of them gets no URL and no parsed
     * items.
     */
    public String sectionKey;
    /**
     * Bottom bar tab code from the arguments; onCreateView maps 1, 2, 3, 4 and 6 to buttons, and
     * any other value leaves the bar unselected.
     */
    public int selectedTab;
    public Parcelable savedState;
    public RecyclerView mainRecycler, categoryRecycler;
    public FrameLayout pagingProgress;
    public NestedScrollView scrollView;
    public MediaAdapter adapter;
    /**
     * Holds every page fetched so far; it is replaced by a new list only when page 1 starts, so
     * later pages append to the list the adapter was built with.
     */
    public List<MediaItem> items;
    public PageTopView topView;
    public PageBottomView bottomView;
    /**
     * loading is true only while a later page is being fetched; hasMore is true when the last
     * paged response held a full page of 30 items and is false for sections fetched in one
     * request.
     */
    public boolean loading = false, hasMore;
    /**
     * Page being fetched, starting at 1; loadPage sets it before starting the task so every
     * callback method branches on the same value.
     */
    public int page = 1;
    public ProgressBar progressBar;
    public ErrorView errorView;
    /**
     * Most recent fetch, kept so a still-running one can be cancelled before a new fetch or on
     * pause.
     */
    public AsyncTask<Void, Void, Integer> loadTask;
    public final String allTag = "All";

    public SingleCategoryFragment() {
    }

    public final ApiFetchTask.FetchCallback callback = new ApiFetchTask.FetchCallback() {

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onStart() {
            // Page 1 swaps the grid for the spinner and starts a fresh items list, so a retry or
            // reload of page 1 does not duplicate entries.
            if (page == 1) {
                mainRecycler.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                hasMore = false;
                items = new ArrayList<>();
            } else {
                // Later pages keep the grid visible and show only the bottom spinner; loading
                // stays true until onSuccess or onFailure clears it.
                pagingProgress.setVisibility(View.VISIBLE);
                loading = true;
            }
        }

        @Override
        public void onClearCache() {

        }

        @Override
        public void onResponseData(String responseData) {
            // Each branch parses the response with the parser for its section and appends the
            // result to items; a key that matches no branch adds nothing.
            if (sectionKey.equals(activity.getString(R.string.home_header_video_by_show_2))) {
                ArticleModel article = ContentJsonParser.parseShow(responseData);
                if (article.blocks != null && article.blocks.size() > 0) {
                    // A full page means more may follow: with the request limit of 30, 30 blocks
                    // give true and 12 give false. Empty or null blocks leave hasMore unchanged,
                    // which after onStart on page 1 is false.
                    hasMore = article.blocks.size() >= 30;
                    items.addAll(article.blocks);
                }
            } else if (sectionKey.equals(activity.getString(R.string.latest_videos))) {
                // The home-sections response is parsed into a map keyed by localized section
                // names; only the list under this section's name is used, and a missing entry adds
                // nothing.
                Map<String, List<MediaItem>> map = ContentJsonParser.parseHomeSections(activity, responseData);
                List<MediaItem> list = map.get(activity.getString(R.string.latest_videos));
                if (list != null) {
                    items.addAll(list);
                }
                // This section is never paged, so hasMore is forced off whatever the list size.
                hasMore = false;
            } else if (sectionKey.equals(activity.getString(R.string.home_header_video_by_show_1))) {
                ArticleModel article = ContentJsonParser.parseShow(responseData);
                if (article.blocks != null && article.blocks.size() > 0) {
                    hasMore = article.blocks.size() >= 30;
                    items.addAll(article.blocks);
                }
            } else if (sectionKey.equals(activity.getString(R.string.home_header_popular))) {
                List<MediaItem> list = ContentJsonParser.parsePopular(responseData);
                // Here hasMore is set before the empty check, so an empty later page turns paging
                // off, unlike the show branches.
                hasMore = list.size() >= 30;
                if (list.size() > 0) {
                    items.addAll(list);
                }
            } else if (sectionKey.equals(activity.getString(R.string.various_shows))) {
                Map<String, List<MediaItem>> map = ContentJsonParser.parseHomeSections(activity, responseData);
                List<MediaItem> list = map.get(activity.getString(R.string.various_shows));
                if (list != null) {
                    items.addAll(list);
                }
                hasMore = false;
            } else if (sectionKey.equals(activity.getString(R.string.various_videos))) {
                Map<String, List<MediaItem>> map = ContentJsonParser.parseHomeSections(activity, responseData);
                List<MediaItem> list = map.get(activity.getString(R.string.various_videos));
                if (list != null) {
                    items.addAll(list);
                }
                hasMore = false;
            } else if (sectionKey.equals(activity.getString(R.string.latest_news))) {
                List<MediaItem> list = ContentJsonParser.parseNews(responseData);
                hasMore = list.size() >= 30;
                if (list.size() > 0) {
                    items.addAll(list);
                }
            } else if (sectionKey.equals(activity.getString(R.string.home_header_str_matches))) {
                // Matches and latest video sections both use parseVideos and differ only in the
                // request URL built by loadPage.
                List<MediaItem> list = ContentJsonParser.parseVideos(responseData);
                hasMore = list.size() >= 30;
                if (list.size() > 0) {
                    items.addAll(list);
                }
            } else if (sectionKey.equals(activity.getString(R.string.home_header_latest_video))) {
                List<MediaItem> list = ContentJsonParser.parseVideos(responseData);
                hasMore = list.size() >= 30;
                if (list.size() > 0) {
                    items.addAll(list);
                }
            }
        }

        @Override
        public void onSuccess() {
            // On page 1 the adapter is built over items; an empty result shows the error view with
            // a no-data message and no retry button, since retrying would return the same.
            if (page == 1) {
                List<MediaItem> list = items;
                progressBar.setVisibility(View.GONE);
                if (list != null && list.size() > 0) {
                    parentLayout.setVisibility(View.VISIBLE);
                    mainRecycler.setVisibility(View.VISIBLE);
                    // Taps are routed through CategoryItemListener, which opens the item via the
                    // activity.
                    adapter = new MediaAdapter(activity, list, true, new CategoryItemListener(SingleCategoryFragment.this));
                    // Two columns per row.
                    mainRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
                    RecyclerUtils.setScrollOffset(0, 30, mainRecycler);
                    mainRecycler.setAdapter(adapter);
                } else {
                    mainRecycler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                    errorView.retryButton.setVisibility(View.GONE);
                }
            } else {
                // New items were already appended to items in onResponseData; if no adapter exists
                // yet, the paging spinner and loading flag are left as they are.
                if (adapter != null) {
                    pagingProgress.setVisibility(View.GONE);
                    loading = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(final String msg) {
            // A failed first load replaces the content with the error view and a retry button that
            // calls loadPage with the page value current at click time, which is 1 here.
            if (page == 1) {
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
                errorView.messageText.setText(msg);
                errorView.retryButton.setVisibility(View.VISIBLE);
                errorView.retryButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadPage(page, "");
                    }
                });
            } else {
                // A failed later page only clears the paging state; page keeps the failed number
                // and items keep the earlier pages.
                pagingProgress.setVisibility(View.GONE);
                loading = false;
            }
        }
    };



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            sectionKey = getArguments().getString("param1");
            getArguments().getString("param2");
            selectedTab = getArguments().getInt("param3");
            savedState = getArguments().getParcelable("param4");
        }
    }

    public LinearLayout parentLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_category, container, false);
        scrollView = view.findViewById(R.id.nested_scroll_view);
        mainRecycler = view.findViewById(R.id.recycler_main);
        categoryRecycler = view.findViewById(R.id.recycler_category);
        parentLayout = view.findViewById(R.id.ll_parent);
        RelativeLayout rl_parent = view.findViewById(R.id.rl_parent);
        pagingProgress = view.findViewById(R.id.fl_paging_progress);
        topView = view.findViewById(R.id.page_top_view);
        bottomView = view.findViewById(R.id.page_bottom_view);
        titleView = view.findViewById(R.id.text_title);
        progressBar = view.findViewById(R.id.progressBar);
        errorView = view.findViewById(R.id.error_view);

        // Scroll changes of the outer scroll view go to ScrollEndListener, which is given this
        // fragment.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollEndListener(this));
        if (selectedTab == 4) {
            bottomView.setSelected(bottomView.moreButton);
        } else if (selectedTab == 2) {
            bottomView.setSelected(bottomView.videoButton);
        } else if (selectedTab == 1) {
            bottomView.setSelected(bottomView.championshipButton);
        } else if (selectedTab == 3) {
            bottomView.setSelected(bottomView.newsButton);
        } else if (selectedTab == 6) {
            bottomView.setSelected(bottomView.homeButton);
        }
        topView.showBackButton();
        categoryRecycler.setVisibility(View.GONE);

        titleView.setText(sectionKey);
        // Starts the first fetch with the current page value, 1 on a newly created fragment.
        loadPage(page, "");
        return view;
    }

    @Override
    public final void onPause() {
        // Only a task in RUNNING state is cancelled; a pending one is left alone. The bottom
        // view's tasks are cancelled as well, and onResume calls loadNewsFeed on it again.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        bottomView.cancelTasks();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        bottomView.loadNewsFeed();
        // The logged screen name joins a fixed prefix with the title text, which is the section
        // key.
        String title = "Arena TV - carousel - " + titleView.getText().toString();
        Constants.logScreenView(FirebaseAnalytics.getInstance(activity), getClass().getSimpleName(), title);
    }

    // Builds the feed URL for the current section and starts fetching the given page.
    public final void loadPage(int page, String filterName) {
        // Stored first because the callback methods branch on this field, not on the argument.
        this.page = page;
        String url = "";
        // Paged sections put the page number and a page size of 30 in the query; the home-section
        // requests carry no page number, and onResponseData never enables paging for them.
        if (sectionKey.equals(activity.getString(R.string.home_header_video_by_show_2))) {
            url = "https://mapi.mangomolo.com/analytics/index.php/plus/show?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&p=" + page + "&limit=30&app_id=YOUR_APP_ID&show_id=213065";
        } else if (sectionKey.equals(activity.getString(R.string.latest_videos))) {
            url = "https://mapi.mangomolo.com/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&scope=admc&action=ad_sports_home&limit_latest_videos=100&limit_shows=10&app_id=YOUR_APP_ID";
        } else if (sectionKey.equals(activity.getString(R.string.home_header_video_by_show_1))) {
            url = "https://mapi.mangomolo.com/analytics/index.php/plus/show?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&p=" + page + "&limit=30&app_id=YOUR_APP_ID&show_id=213067";
        } else if (sectionKey.equals(activity.getString(R.string.home_header_popular))) {
            url = "https://mapi.mangomolo.com/analytics/index.php/nand/mostInPastDuration?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&page=" + page + "&limit=30&app_id=YOUR_APP_ID";
        } else if (sectionKey.equals(activity.getString(R.string.various_shows))) {
            url = "https://mapi.mangomolo.com/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&scope=admc&action=ad_sports_home&limit_latest_videos=10&limit_shows=100&app_id=YOUR_APP_ID";
        } else if (sectionKey.equals(activity.getString(R.string.various_videos))) {
            url = "https://mapi.mangomolo.com/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&scope=admc&action=ad_sports_home&limit_latest_videos=10&limit_shows=10&app_id=YOUR_APP_ID";
        } else if (sectionKey.equals(activity.getString(R.string.latest_news))) {
            url = "https://mapi.mangomolo.com/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=mango_cms&action=posts&page=" + page + "&limit=30";
        } else if (sectionKey.equals(activity.getString(R.string.home_header_str_matches))) {
            url = "https://mapi.mangomolo.com/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&page=" + page + "&limit=30&action=ad_sports_full_matches&scope=admc&app_id=YOUR_APP_ID&show_id=213067";
        } else if (sectionKey.equals(activity.getString(R.string.home_header_latest_video))) {
            url = "https://mapi.mangomolo.com/analytics/index.php/nand/latestVideos?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&p=1&limit=20&channel_id=144&page=" + page + "&limit=30&cat_id=212286&app_id=YOUR_APP_ID";
        }
        final String finalUrl = url;
        AsyncTask<Void, Void, Integer> task = loadTask;
        // A still-running earlier fetch is cancelled so that loadTask always refers to the newest
        // request.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new ApiFetchTask(activity, 11011, finalUrl, callback).execute();

    }

    @Override
    public final void onClick(View v) {
    }
}
