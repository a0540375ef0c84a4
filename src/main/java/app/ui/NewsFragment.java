/*
 * Shows a news screen: a swipeable pager of featured posts above a two-column grid of regular
 * posts that loads more pages as the user scrolls. onCreateView starts a featured request, and
 * when it succeeds resultListener starts the first regular page; later pages come from the scroll
 * listener. Both kinds of request report to the single resultListener, which picks its branch from
 * isFeatured and pageNumber, so those fields must be set before each request starts. The items
 * list is shared with the grid adapter, which is only notified after each later page is appended
 * to it.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ae.admedia.ADMCSport.R;
import app.adapter.NewsAdapter;
import app.adapter.NewsPagerAdapter;
import app.content.ContentJsonParser;
import app.model.MediaItem;
import app.net.ApiFetchTask;
import okhttp3.RequestBody;

public class NewsFragment extends Fragment {

    public static final int DEFAULT_FLAG = 0;
    /**
     * True while the latest loadPosts call was for featured posts; resultListener reads it in
     * every callback to choose between the pager branch and the grid branch.
     */
    public boolean isFeatured = true;
    /**
     * Number of the last regular page requested; starts at 1, is raised by the scroll listener and
     * lowered again when a later page fails.
     */
    public int pageNumber = 1;
    /**
     * isLoadingPage blocks a second page fetch while one is in flight; hasMoreItems is true only
     * when the last regular page came back full (20 posts).
     */
    public boolean isLoadingPage, hasMoreItems;
    /**
     * Regular posts across all loaded pages; replaced by a new list when page 1 starts, appended
     * to for each later page, and handed to the grid adapter as its data.
     */
    public List<MediaItem> items;

    public MainActivity activity;
    public NestedScrollView scrollView;
    public FrameLayout pagingProgress;
    public ProgressBar progressBar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public NewsAdapter adapter;
    public PageBottomView pageBottomView;
    public LinearLayout parentLayout, newsPagerLayout;
    public ErrorView errorView;
    /**
     * The most recent request, kept so the next loadPosts call can cancel it while it is still
     * running.
     */
    public AsyncTask<Void, Void, Integer> loadTask;

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: bottom-bar work started on resume is cancelled here when the
        // fragment leaves the foreground.
        this.pageBottomView.cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.pageBottomView.loadNewsFeed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        this.scrollView = view.findViewById(R.id.nested_scroll_view);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.viewPager = view.findViewById(R.id.viewPager);
        this.tabLayout = view.findViewById(R.id.tabLayout);
        this.recyclerView = view.findViewById(R.id.recycler_main);
        PageTopView pageTopView = view.findViewById(R.id.page_top_view);
        this.pageBottomView = (PageBottomView) view.findViewById(R.id.page_bottom_view);
        this.parentLayout = view.findViewById(R.id.ll_parent);
        this.errorView = view.findViewById(R.id.error_view);
        this.newsPagerLayout = view.findViewById(R.id.ll_news_pager);
        this.pagingProgress =  view.findViewById(R.id.fl_paging_progress);

        tabLayout.setupWithViewPager(viewPager, false);

        // The grid sits inside the NestedScrollView, so the outer view does the scrolling; that is
        // why paging listens to the scroll view's scroll changes rather than to the RecyclerView.
        this.recyclerView.setNestedScrollingEnabled(false);

        // Loads the next page once the last grid item is fully visible
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The adapter is created together with the GridLayoutManager on the first page's
                // success, so this guard also keeps the cast below from meeting any other layout
                // manager before then.
                if (adapter == null) {
                    return;
                }
                // Index of the last item, e.g. 40 items give 39; a fetch starts only once that
                // item is completely visible.
                int lastVisibleItemCount = adapter.getItemCount() -1;
                int lastVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // isLoadingPage is set before loadPosts so further scroll events during the
                // request cannot start a second fetch for the same page; it is cleared when the
                // request for a later page succeeds or fails.
                if (!isLoadingPage && hasMoreItems && lastVisiblePosition == lastVisibleItemCount){
                    isLoadingPage = true;
                    pageNumber = pageNumber + 1;
                    loadPosts(pageNumber, false);
                }
            }
        });

        // Marks the bottom bar's more button as selected while this screen shows.
        this.pageBottomView.setSelected(this.pageBottomView.moreButton);
        // Shown before the first request so the screen is not blank; the featured request's
        // onStart shows it again.
        progressBar.setVisibility(View.VISIBLE);
        loadPosts(1, true);
        return view;
    }

    /**
     * Builds the posts URL for the given page, cancels any request still running and starts a new
     * one reporting to resultListener. The argument is stored in isFeatured first because the
     * callback reads the field, so the mode of the latest call decides how every later callback is
     * handled.
     */
    public void loadPosts( int page , boolean isFeatured ){
        this.isFeatured = isFeatured;
        // Featured requests add featured=yes; both ask for 20 posts per page, the same threshold
        // onResponseData uses to decide whether more pages exist.
        String url = "https://mapi.mangomolo.com/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=mango_cms&action=posts&featured=yes&page=" + page + "&limit=20";
        if (!isFeatured){
            url = "https://mapi.mangomolo.com/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=mango_cms&action=posts&page=" + page + "&limit=20";
        }
        // Only one request is kept alive, so results from an older one do not mix into the shared
        // fields.
        if( this.loadTask != null && this.loadTask.getStatus() == android.os.AsyncTask.Status.RUNNING ){
            this.loadTask.cancel(true);
        }

        this.loadTask = new ApiFetchTask(this.activity, 11011, url, resultListener).execute();
    }

    /**
     * Single callback shared by featured and regular requests; each method branches on isFeatured
     * and, for regular posts, on pageNumber to tell the first page from later ones.
     */
    public final ApiFetchTask.FetchCallback resultListener = new ApiFetchTask.FetchCallback() {
        // Featured posts parsed in onResponseData and held until onSuccess builds the pager from
        // them.
        public ArrayList pendingPosts;

        @Override
        public void onStart() {
            // A featured load hides content and error behind the main spinner; regular page 1
            // resets the list and the paging flag, while later pages show only the small paging
            // spinner.
            if ( NewsFragment.this.isFeatured ){
                NewsFragment.this.progressBar.setVisibility(View.VISIBLE);
                NewsFragment.this.parentLayout.setVisibility(View.GONE);
                NewsFragment.this.errorView.setVisibility(View.GONE);
            }else {
                if (NewsFragment.this.pageNumber == 1) {
                    NewsFragment.this.hasMoreItems = false;
                    NewsFragment.this.items = new ArrayList();
                }else{
                    NewsFragment.this.pagingProgress.setVisibility(View.VISIBLE);
                    NewsFragment.this.isLoadingPage = true;
                }
            }
        }

        @Override
        public void onResponseData(String responseData) {
            if( NewsFragment.this.isFeatured ){
                this.pendingPosts = ContentJsonParser.parsePosts(responseData);
            }
            else{
                // A full page of 20 means another page may exist; e.g. 20 posts set hasMoreItems
                // true, while 7 set it false and scrolling stops requesting pages.
                if(ContentJsonParser.parsePosts( responseData ).size() >= 20){
                    NewsFragment.this.hasMoreItems = true;
                }else{
                    NewsFragment.this.hasMoreItems = false;
                    ContentJsonParser.parsePosts( responseData ).size();
                }

                // New posts are appended, so after page 2 the grid's list holds pages 1 and 2 in
                // order.
                NewsFragment.this.items.addAll(ContentJsonParser.parsePosts(responseData));
            }
        }

        @Override
        public void onSuccess() {
            if( NewsFragment.this.isFeatured ){
                // Featured posts are in; now load the regular list
                loadPosts( 1, false );
                // The regular request has already started above and set isFeatured to false, but
                // this branch was chosen before that, and pendingPosts is this callback's own
                // field, so the featured data is still used.
                ArrayList posts = this.pendingPosts;
                if( posts != null && posts.size() > 0 ){
                    // The list is reversed and the pager opened on its last index, so it starts on
                    // the first post as parsed; e.g. with 5 posts it opens at index 4, which holds
                    // the original first post, and lower indexes hold the later posts.
                    Collections.reverse( posts );
                    NewsFragment.this.newsPagerLayout.setVisibility(View.VISIBLE);
                    NewsPagerAdapter adapter = new NewsPagerAdapter( NewsFragment.this.activity, posts , new NewsPagerClickListener( NewsFragment.this ));
                    NewsFragment.this.viewPager.setAdapter(adapter);
                    NewsFragment.this.viewPager.setCurrentItem( posts.size() - 1 );
                }
                else{
                    // With no featured posts the whole pager section is hidden.
                    NewsFragment.this.newsPagerLayout.setVisibility(View.GONE);
                }
            }
            else{
                // Page 1 builds the adapter over the shared items list; later pages only notify
                // it, because their posts were appended to that same list.
                if (NewsFragment.this.pageNumber == 1){
                    List<MediaItem> pendingLinks = NewsFragment.this.items;
                    NewsFragment.this.progressBar.setVisibility(View.GONE);
                    if ( pendingLinks != null && pendingLinks.size() > 0 ){
                        NewsFragment.this.parentLayout.setVisibility(View.VISIBLE);
                        NewsFragment.this.adapter = new NewsAdapter( NewsFragment.this.activity, pendingLinks , new PlayItemClickListener( NewsFragment.this));
                        // Two columns; the scroll listener relies on this being a
                        // GridLayoutManager.
                        NewsFragment.this.recyclerView.setLayoutManager(new GridLayoutManager(NewsFragment.this.activity, 2));
                        NewsFragment.this.recyclerView.setAdapter( NewsFragment.this.adapter );
                    }
                    else{
                        if (NewsFragment.this.pageNumber == 1) {
                            // An empty first page shows a no-data message with the retry button
                            // hidden.
                            NewsFragment.this.parentLayout.setVisibility(View.GONE);
                            NewsFragment.this.errorView.setVisibility(View.VISIBLE);
                            NewsFragment.this.progressBar.setVisibility(View.GONE);
                            NewsFragment.this.errorView.messageText.setText(NewsFragment.this.activity.getString(R.string.str_no_data_found));
                            NewsFragment.this.errorView.retryButton.setVisibility(View.GONE);
                        }
                    }
                } else if (NewsFragment.this.adapter != null) {
                    // Clearing isLoadingPage lets the scroll listener request the next page.
                    NewsFragment.this.pagingProgress.setVisibility(View.INVISIBLE);
                    NewsFragment.this.isLoadingPage = false;
                    NewsFragment.this.adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(String msg) {
            // A failing first page replaces the screen with the error view; its retry restarts the
            // whole chain from the featured request.
            if (NewsFragment.this.pageNumber == 1) {
                NewsFragment.this.parentLayout.setVisibility(View.GONE);
                NewsFragment.this.errorView.setVisibility(View.VISIBLE);
                NewsFragment.this.progressBar.setVisibility(View.GONE);
                NewsFragment.this.errorView.messageText.setText(msg);
                NewsFragment.this.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsFragment.this.loadPosts(1, true);
                        NewsFragment.this.progressBar.setVisibility(View.VISIBLE);
                    }
                });
            } else if (!NewsFragment.this.isFeatured) {
                // A failed later page steps pageNumber back so the next trigger asks for the same
                // page again; e.g. page 3 failing leaves pageNumber at 2, and the next scroll to
                // the bottom requests 3.
                NewsFragment.this.pagingProgress.setVisibility(View.INVISIBLE);
                NewsFragment.this.isLoadingPage = false;
                NewsFragment.this.pageNumber = NewsFragment.this.pageNumber - 1;
            }
        }

        @Override
        public RequestBody getRequestBody() {
            // No body is sent; the URL carries every parameter.
            return null;
        }

        @Override
        public void onClearCache() {
        }
    };
}
