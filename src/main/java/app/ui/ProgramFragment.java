/*
 * Shows a two-column grid of media items fetched for the host activity's requested section, with a
 * title, a top bar showing a back button, and a bottom view that loads a news feed while the
 * fragment is resumed. onCreateView binds the views and calls loadPage, which starts an
 * ApiFetchTask reporting to loadListener. That callback resets items on start, appends parsed
 * items as data arrives, and on success builds the grid adapter or shows the error view. items,
 * the adapter and the views are state shared by the fragment and its callback, and openItem opens
 * a chosen item in a new MainActivity.
 */
package app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.ADMCSport.R;

import app.adapter.NewsAdapter;
import app.content.ContentJsonParser;
import app.content.Constants;
import app.model.MediaItem;
import app.model.NewsItem;
import app.model.ShowItem;
import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.RequestBody;

public class ProgramFragment extends Fragment {
    public static final int DEFAULT_OFFSET = 0;
    public MainActivity activity;
    public NewsAdapter adapter;
    public LinearLayout contentLayout;
    /**
     * Fixed at 1, so every callback takes its first-page branch: onStart replaces items with a new
     * list and onSuccess builds a fresh adapter.
     */
    public final int currentPage = 1;
    public ErrorView errorView;
    public List<MediaItem> items;
    /**
     * Relies on onStart running before onResponseData, because onResponseData appends to the list
     * that onStart creates; onSuccess or onFailure then settles which views are visible.
     */
    public final ApiFetchTask.FetchCallback loadListener = new ApiFetchTask.FetchCallback() {
        @Override
        public final void onResponseData(String str) {
            if (ContentJsonParser.parseMediaItems(str).size() >= 20) {
                int isempty = ProgramFragment.DEFAULT_OFFSET;
                ProgramFragment.this.getClass();
            } else {
                int isempty2 = ProgramFragment.DEFAULT_OFFSET;
                ProgramFragment.this.getClass();
                ContentJsonParser.parseMediaItems(str).size();
            }
            // Parses the raw response again and appends every parsed item to items; the size
            // checks above change no state, so this append is the only effect.
            ProgramFragment.this.items.addAll(ContentJsonParser.parseMediaItems(str));
        }

        @Override
        public final void onStart() {
            ProgramFragment programFragment = ProgramFragment.this;
            if (programFragment.currentPage == 1) {
                programFragment.getClass();
                // A new list on each first-page load, so a reload after retry does not keep items
                // from an earlier response.
                ProgramFragment.this.items = new ArrayList();
                // The spinner stays up and the content stays hidden until onSuccess or onFailure
                // changes them.
                ProgramFragment.this.progressBar.setVisibility(View.VISIBLE);
                ProgramFragment.this.contentLayout.setVisibility(View.GONE);
            } else {
                programFragment.pagingProgress.setVisibility(View.VISIBLE);
                programFragment.getClass();
            }
        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }

        @Override
        public final void onSuccess() {
            ProgramFragment programFragment = ProgramFragment.this;
            if (programFragment.currentPage == 1) {
                List<MediaItem> responseData = programFragment.items;
                ProgramFragment.this.progressBar.setVisibility(View.GONE);
                // Null or empty results count as no data. Example: zero parsed items hides
                // recycler_main; when requestedFragment is not 7, the error view then shows the
                // no-data message with its retry button hidden, while for 7 nothing else changes
                // and the content layout stays hidden from onStart.
                if (responseData == null || responseData.size() <= 0) {
                    if (ProgramFragment.this.currentPage == 1) {
                        ProgramFragment.this.recyclerMain.setVisibility(View.GONE);
                        if (ProgramFragment.this.activity.requestedFragment != 7) {
                            ProgramFragment.this.contentLayout.setVisibility(View.GONE);
                            ProgramFragment.this.errorView.setVisibility(View.VISIBLE);
                            ProgramFragment.this.progressBar.setVisibility(View.GONE);
                            ProgramFragment.this.errorView.messageText.setText(ProgramFragment.this.activity.getString(R.string.str_no_data_found));
                            ProgramFragment.this.errorView.retryButton.setVisibility(View.GONE);
                            return;
                        }
                        return;
                    }
                    return;
                }
                ProgramFragment.this.contentLayout.setVisibility(View.VISIBLE);
                ProgramFragment.this.errorView.setVisibility(View.GONE);
                // Each successful first-page load replaces the adapter; item taps go through an
                // ItemSelectForwarder bound to this fragment.
                ProgramFragment.this.adapter = new NewsAdapter(ProgramFragment.this.activity, responseData, new ItemSelectForwarder(ProgramFragment.this));
                // Two columns per row.
                ProgramFragment.this.recyclerMain.setLayoutManager(new GridLayoutManager(ProgramFragment.this.activity, 2));
                ProgramFragment.this.recyclerMain.setAdapter(ProgramFragment.this.adapter);
                return;
            }
            NewsAdapter newsAdapter = ProgramFragment.this.adapter;
            // The adapter exists only after a non-empty first page has succeeded, so this refresh
            // is skipped until then.
            if (newsAdapter != null) {
                ProgramFragment.this.pagingProgress.setVisibility(View.INVISIBLE);
                newsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onFailure(@NonNull String str) {
            ProgramFragment programFragment = ProgramFragment.this;
            if (programFragment.currentPage == 1) {
                programFragment.contentLayout.setVisibility(View.GONE);
                ProgramFragment.this.errorView.setVisibility(View.VISIBLE);
                ProgramFragment.this.progressBar.setVisibility(View.GONE);
                // The failure text from the fetch is shown unchanged.
                ProgramFragment.this.errorView.messageText.setText(str);
                // Retry restarts the first page through loadPage, which also asks any fetch still
                // running to cancel.
                ProgramFragment.this.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ProgramFragment programFragment2 = ProgramFragment.this;
                        int i7 = ProgramFragment.DEFAULT_OFFSET;
                        programFragment2.loadPage(1, true);
                    }
                });
            }
        }

        @Override
        public final void onClearCache() {
        }
    };
    public AsyncTask<Void, Void, Integer> loadTask;
    public FrameLayout pagingProgress;
    public PageBottomView pageBottomView;
    public TextView pageTitle;
    public PageTopView pageTopView;
    public ProgressBar progressBar;
    public RecyclerView recyclerMain;
    public RecyclerView newsRecycler;

    /**
     * Opens the chosen item in a new MainActivity with its id as media_id. A NewsItem gets
     * req_frag 12; a ShowItem gets req_frag 13 and then, because key and type are reassigned
     * before the shared putExtra below, data_type set to the activity's requestedFragment. Any
     * other MediaItem type starts nothing. Example: a ShowItem while requestedFragment is 5 yields
     * req_frag 13 and data_type 5.
     */
    public static void openItem(ProgramFragment programFragment, MediaItem mediaItem) {
        programFragment.getClass();
        int type = 12;
        String key = "req_frag";
        Intent intent;
        String id;
        if (mediaItem instanceof NewsItem) {
            NewsItem news = (NewsItem) mediaItem;
            id = news.id;
            intent = new Intent(programFragment.activity, MainActivity.class);
            intent.putExtra("media_id", id);
        } else {
            if (!(mediaItem instanceof ShowItem)) {
                return;
            }
            ShowItem show = (ShowItem) mediaItem;
            id = show.id;
            intent = new Intent(programFragment.activity, MainActivity.class);
            intent.putExtra("media_id", id);
            type = 13;
            intent.putExtra(key, type);
            key = "data_type";
            type = programFragment.activity.requestedFragment;
        }
        intent.putExtra(key, type);
        programFragment.activity.startActivity(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        PageBottomView pageBottomView = this.pageBottomView;
        // Stops the bottom view's work while paused; onResume starts its news feed again, so the
        // two calls stay paired.
        pageBottomView.cancelTasks();
    }

    @Override
    public final void onResume() {
        super.onResume();
        PageBottomView pageBottomView = this.pageBottomView;
        pageBottomView.loadNewsFeed();
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The cast requires the host to be MainActivity; loadPage and the callback read
        // requestedFragment, strings and the context from it, so it must be set here before
        // onCreateView runs.
        this.activity = (MainActivity) getActivity();
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_program, viewGroup, false);
        NestedScrollView nestedScrollView = (NestedScrollView) inflate.findViewById(R.id.nested_scroll_view);

        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        this.progressBar = progressBar;
        this.recyclerMain = (RecyclerView) inflate.findViewById(R.id.recycler_main);
        this.pageTopView = (PageTopView) inflate.findViewById(R.id.page_top_view);
        this.pageBottomView = (PageBottomView) inflate.findViewById(R.id.page_bottom_view);
        this.contentLayout = (LinearLayout) inflate.findViewById(R.id.ll_parent);
        this.errorView = (ErrorView) inflate.findViewById(R.id.error_view);
        this.pagingProgress = (FrameLayout) inflate.findViewById(R.id.fl_paging_progress);
        this.pageTitle = (TextView) inflate.findViewById(R.id.page_title);
        this.newsRecycler = (RecyclerView) inflate.findViewById(R.id.recycler_news);

        // Puts the bottom view's more button in the selected state.
        this.pageBottomView.moreButton.setSelected(true);
        this.pageTopView.showBackButton();
        // The load starts before the title is set; loadPage needs only activity, set in onCreate,
        // and the callback touches the views bound just above.
        loadPage(1, true);
        LinkedHashMap req_params = new LinkedHashMap();

        // 5 lists programs, 7 lists sports
        int requestedFragment = activity.requestedFragment;
        // Only 5 hides the news list; any value other than 5 or 7 keeps the layout's own title
        // text.
        if (requestedFragment == 5) {
            newsRecycler.setVisibility(View.GONE);
            this.pageTitle.setText(activity.getString(R.string.menu_programs));
        } else if (requestedFragment == 7) {
            this.pageTitle.setText(activity.getString(R.string.menu_sports));
        }

        return inflate;
    }

    /**
     * Chooses the category endpoint from activity.requestedFragment, 5 or 7; any other value
     * leaves jsonUrl empty. Either URL asks for page 1 with a limit of 20 items.
     */
    public final void loadPage(int page, boolean force) {
        String jsonUrl = "";

        if (activity.requestedFragment == 5)
            jsonUrl = "https://mapi.mangomolo.com/analytics/index.php/plus/category?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&o=category&t=featured&id=212286&p=" + 1 + "&limit=20";
        else if (activity.requestedFragment == 7)
            jsonUrl = "https://mapi.mangomolo.com/analytics/index.php/plus/category?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&o=category&t=featured&id=213021&p=" + 1 + "&limit=20";

        int mode = Constants.LOG_LEVEL;
        AsyncTask<Void, Void, Integer> asyncTask = this.loadTask;
        // Asks a still-running earlier fetch to cancel before starting another, since both would
        // report into the same loadListener and items list; a task that is only pending is not
        // cancelled.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }
        // Results come back through loadListener; the started task is kept in loadTask so the next
        // loadPage call can cancel it.
        ApiFetchTask task = new ApiFetchTask(activity, 11011, jsonUrl, this.loadListener);
        this.loadTask = task.execute(new Void[0]);
    }
}
