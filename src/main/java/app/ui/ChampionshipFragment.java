/*
 * Shows a two-column grid of matches filtered by a league keyword, under a date bar whose text
 * comes from the league list. onCreateView binds the views and calls loadLeagues. When the league
 * list arrives, leaguesCallback puts an "All" entry at the front, and its onSuccess calls
 * loadMatches, which fetches the grid through gridCallback. Both requests share the loadTask
 * field, so starting either one cancels the other if it is still running. The keyword field holds
 * the last filter sent, and both retry paths reuse the stored state.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;

import ae.admedia.ADMCSport.R;
import app.adapter.ChampionshipAdapter;
import app.content.ContentJsonParser;
import app.content.Constants;
import app.model.DetailModel;
import app.model.MediaItem;
import app.net.ApiFetchTask;
import app.net.GridSpacingDecoration;
import app.util.RecyclerUtils;

public class ChampionshipFragment extends androidx.fragment.app.Fragment {
    // region PROPERTIES
    public static final int DEFAULT_INDEX = 0;

    /**
     * Last keyword passed to loadMatches, stored after "All" is turned into an empty string. It
     * starts empty, so the first match load after the leagues arrive has no filter. It must not be
     * null, because loadMatches calls equals on it.
     */
    public String keyword = "";

    public MainActivity activity;
    public ProgressBar loadingBar;
    public RecyclerView recyclerView;
    public PageBottomView bottomBar;
    public LinearLayout contentLayout;
    public ErrorView errorView;
    public RelativeLayout dateLayout;
    public TextView dateText;

    /**
     * League entries parsed from the keyword-group response, with the "All" entry at index 0
     * whenever the parsed list is not empty.
     */
    public ArrayList<DetailModel> leagues;

    /**
     * The single request this fragment tracks, for either leagues or matches. loadLeagues and
     * loadMatches cancel it only while its status is RUNNING, then replace it.
     */
    public AsyncTask<Void, Void, Integer> loadTask;

    public PopupWindow popup;

    // endregion


    @Override
    public final void onPause() {
        super.onPause();

        // Pairs with onResume: the bottom bar's tasks are cancelled while paused, and its news
        // feed starts again on resume.
        bottomBar.cancelTasks();
    }

    @Override
    public final void onResume() {
        super.onResume();

        bottomBar.loadNewsFeed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the host is not a MainActivity. The callbacks
        // below use this reference for strings and the adapter.
        activity = (MainActivity) getActivity();

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_championship, container, false);

        loadingBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_main);
        PageTopView topView = rootView.findViewById(R.id.page_top_view);
        bottomBar = rootView.findViewById(R.id.page_bottom_view);
        contentLayout = rootView.findViewById(R.id.ll_parent);
        errorView = rootView.findViewById(R.id.error_view);
        dateLayout = rootView.findViewById(R.id.rl_date);
        dateText = rootView.findViewById(R.id.text_date);

        RecyclerUtils.setScrollOffset(0, 30, recyclerView);

        // date click
        dateLayout.setOnClickListener(new GroupPopupClickListener(this));

        // Marks the championship tab as selected in the bottom bar.
        bottomBar.setSelected(bottomBar.championshipButton);

        // Starts the chain: the league list loads first, and the first match grid follows from
        // leaguesCallback.onSuccess.
        loadLeagues();

        return rootView;
    }

    public final void loadLeagues() {
        int logLevel = Constants.LOG_LEVEL;

        // A finished or pending task is left alone. Only a running one is cancelled, with
        // interruption, before the field is reused.
        if (loadTask != null) {
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING) loadTask.cancel(true);
        }

        String url = "https://api.streaming.example/analytics/index.php/plus/list_keyword_groups?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&category_id=&cast_type=actor";

        loadTask = new ApiFetchTask(activity, 11011, url, leaguesCallback).execute();
    }

    public static void loadMatches(ChampionshipFragment fragment, String keyword) {

        // The "All" title means no filter, so it becomes an empty keyword_groups value. For
        // example, "All" sends keyword_groups= with nothing after it.
        if (keyword.equals("All")) {
            keyword = "";
        }

        // Stored before the request is built, so the retry in gridCallback.onFailure repeats the
        // same filter.
        fragment.keyword = keyword;

        // The keyword is appended as given. The query asks for page 1 with limit 20.
        String url = "https://api.streaming.example/analytics/index.php/plus/category?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&o=category&t=featured&id=213071&p=1&limit=20&keyword_groups=" + keyword;

        int logLevel = Constants.LOG_LEVEL;

        if (fragment.loadTask != null) {
            if (fragment.loadTask.getStatus() == AsyncTask.Status.RUNNING) fragment.loadTask.cancel(true);
        }

        // The new task replaces the fragment's loadTask, just as in loadLeagues, and its results
        // go to gridCallback.
        fragment.loadTask = new ApiFetchTask(fragment.activity, 11011, url, fragment.gridCallback).execute();
    }

    public final ApiFetchTask.FetchCallback leaguesCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onResponseData(String response) {
            leagues = ContentJsonParser.parseCategories(response);

            // The "All" entry is added only when at least one league was parsed. An empty response
            // therefore leaves the list empty, and onSuccess hides the date bar.
            if (leagues.size() > 0) {
                DetailModel allLeague = new DetailModel();
                allLeague.title = "All";
                activity.getString(R.string.str_all_league);
                // The title feeds the "All" check in loadMatches, while the subtitle carries the
                // localized all-league text shown in the date bar.
                allLeague.subtitle = activity.getString(R.string.str_all_league);
                activity.getString(R.string.str_all_league);

                // Three parsed leagues become four entries, with "All" at DEFAULT_INDEX.
                leagues.add(0, allLeague);
            }
        }

        @Override
        public void onStart() {
            // The whole content area, date bar included, stays hidden until the match grid
            // succeeds.
            contentLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String message) {
            contentLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.messageText.setText(message);
            errorView.retryButton.setVisibility(View.VISIBLE);
            // Focus moves to retry, which reloads the league list rather than only the matches.
            errorView.retryButton.requestFocus();
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadLeagues();
                }
            });
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onSuccess() {
            // The grid is requested with the current keyword before the date bar is set, and that
            // keyword is empty on the first load.
            loadMatches(ChampionshipFragment.this, keyword);

            if (leagues != null && leagues.size() > 0) {
                dateLayout.setVisibility(View.VISIBLE);
                // With "All" first, this shows its subtitle, the all-league string.
                DetailModel week = leagues.get(DEFAULT_INDEX);
                dateText.setText(week.subtitle);
            } else dateLayout.setVisibility(View.GONE);
        }

        @Override
        public void onClearCache() {

        }
    };

    public final ApiFetchTask.FetchCallback gridCallback = new ApiFetchTask.FetchCallback() {
        // Last parsed match list. Each response overwrites it, and onSuccess reads it.
        ArrayList<MediaItem> matches;

        @Override
        public void onResponseData(String response) {
            matches = ContentJsonParser.parseMediaItems(response);
        }

        @Override
        public void onStart() {
            // Only the list is hidden here, so the date bar keeps whatever visibility it already
            // had.
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(String message) {
            // The whole content layout is hidden, including the league bar, and the retry button
            // is shown.
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            errorView.messageText.setText(message);
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMatches(ChampionshipFragment.this, keyword);
                }
            });
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onSuccess() {
            loadingBar.setVisibility(View.GONE);

            if (matches != null && matches.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                ChampionshipAdapter adapter = new ChampionshipAdapter(activity, matches, new ProgramMenuListener(ChampionshipFragment.this));

                // The earlier 10dp decoration is removed before a new one is added, so repeated
                // loads do not stack that spacing. A zero-spacing decoration is added in its
                // place.
                if (spacingDecoration != null) {
                    recyclerView.removeItemDecoration(spacingDecoration);
                    recyclerView.addItemDecoration(new GridSpacingDecoration(0));
                }

                spacingDecoration = new GridSpacingDecoration(Constants.dpToPx(10));

                recyclerView.addItemDecoration(spacingDecoration);

                // Two columns, so 20 matches fill 10 rows.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                // Empty or null result: the no-data text shows without retry. contentLayout is not
                // touched, so on the first load it stays hidden from the league onStart.
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                errorView.retryButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClearCache() {

        }
    };

    /**
     * Decoration currently on the grid, kept so the next successful load can remove it.
     */
    public GridSpacingDecoration spacingDecoration;
}
