/*
 * Shows a two-column grid of cast profiles for host section 14 or 15. For 14 it first fetches
 * keyword groups into leagues and puts an "All" entry in front, and that request's success handler
 * then loads actor casts filtered by the current keyword; LeagueItemListener reloads casts when
 * another group is picked. For 15 it loads producer casts straight away with no group filter. Both
 * fetches run through ApiFetchTask callbacks that switch the progress bar, content and ErrorView,
 * and they share the single loadTask slot, so starting one cancels the other if it is still
 * running.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PlayerAdapter;
import app.content.ContentJsonParser;
import app.model.DetailModel;
import app.model.MediaItem;
import app.net.ApiFetchTask;
import okhttp3.RequestBody;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.List;

public class CastListFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Host activity, set in onCreate; its requestedFragment value (14 or 15) decides which list
     * this fragment loads.
     */
    public MainActivity activity;
    /**
     * Keyword groups filled by leagueCallback; when the list is not empty, index 0 is the added
     * "All" entry, whose subtitle becomes the first selector text.
     */
    public ArrayList<DetailModel> leagues;

    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public PageTopView pageTopView;
    public PageBottomView pageBottomView;
    public LinearLayout contentLayout;
    public ErrorView errorView;
    public FrameLayout pagingProgress;
    public RelativeLayout dateLayout;
    public TextView titleView, dateText;
    public PopupWindow filterPopup;

    /**
     * Recreated in castCallback.onStart for a fresh load and appended to by onResponseData, so it
     * must exist before any response arrives; the adapter is built over this same list.
     */
    public List<MediaItem> casts;
    public PlayerAdapter castAdapter;
    /**
     * Single slot shared by loadCasts and loadKeywordGroups; each cancels the task stored here if
     * it is still running before it stores its own.
     */
    public AsyncTask<Void, Void, Integer> loadTask;

    /**
     * Set to 1 by the constructor; 1 means a fresh load that resets casts and uses the full-screen
     * progress and error states, and other values take the paging path.
     */
    public final int pageType;

    /**
     * Last group filter given to loadCasts, with "All" stored as an empty string; retries and the
     * load after the groups arrive reuse it.
     */
    public String keyword = "";

    /**
     * Handles the keyword-group request started by loadKeywordGroups.
     */
    public final ApiFetchTask.FetchCallback leagueCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onResponseData(String str) {
            leagues = ContentJsonParser.parseCategories(str);
            if (leagues.size() > 0) {
                // An entry titled "All" goes in front so that loadCasts turns it into an empty
                // filter; its subtitle is the localized all-groups label shown in dateText.
                DetailModel allItem = new DetailModel();
                allItem.title = "All";
                activity.getString(R.string.str_all_league);
                allItem.subtitle = activity.getString(R.string.str_all_league);
                activity.getString(R.string.str_all_league);

                leagues.add(0, allItem);
            }
        }

        @Override
        public void onStart() {
            // Hide the content and the error while the groups load.
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String str) {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);

            errorView.messageText.setText(str);
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.requestFocus();
            // Retry repeats the whole group fetch, and its success then reloads the casts.
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadKeywordGroups();
                }
            });
        }

        @Override
        public void onClearCache() {
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onSuccess() {
            // Casts load whatever the group result is; with a non-empty list the selector shows
            // entry 0, the "All" label.
            loadCasts(1, keyword);
            if (leagues != null && leagues.size() > 0) {
                dateLayout.setVisibility(View.VISIBLE);
                DetailModel firstLeague = leagues.get(0);
                dateText.setText(firstLeague.subtitle);
            } else {
                dateLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles the cast requests started by loadCasts.
     */
    public final ApiFetchTask.FetchCallback castCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onResponseData(String str) {
            // the result size is evaluated but not used further
            if (ContentJsonParser.parseProfiles(str).size() >= 1000) {
            } else {
                ContentJsonParser.parseProfiles(str).size();
            }

            // Adds the parsed profiles to the list created in onStart; the list is not cleared
            // here.
            casts.addAll(ContentJsonParser.parseProfiles(str));
        }

        @Override
        public void onStart() {
            // A fresh load replaces casts so results from an earlier request are not mixed in,
            // while paging keeps the list and shows only the smaller paging spinner.
            if (pageType == 1) {
                casts = new ArrayList<>();
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                pagingProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(String str) {
            // Only a fresh load shows the error screen; retry reloads casts with the stored
            // keyword.
            if (pageType == 1) {
                contentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorView.messageText.setText(str);
                errorView.retryButton.setVisibility(View.VISIBLE);
                errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadCasts(1, keyword);
                    }
                });
            }
        }

        @Override
        public void onClearCache() {
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }


        @Override
        public void onSuccess() {
            if (pageType == 1) {
                List<MediaItem> cast_data = casts;
                progressBar.setVisibility(View.GONE);
                // With results, a new adapter and a two-column grid are built on every fresh load,
                // and taps go to CastItemClickListener.
                if (!(cast_data == null || cast_data.size() <= 0)) {
                    errorView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    castAdapter = new PlayerAdapter(activity, cast_data, false, new CastItemClickListener(CastListFragment.this));
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                    recyclerView.setAdapter(castAdapter);
                } else if (pageType == 1) {
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                    errorView.retryButton.setVisibility(View.GONE);
                }
            } else if (castAdapter != null) {
                pagingProgress.setVisibility(View.INVISIBLE);
                castAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public final void onPause() {
        super.onPause();
        // The bottom view's tasks stop here and start again in onResume, so they run only while
        // the fragment is in the foreground.
        pageBottomView.cancelTasks();
    }

    @Override
    public final void onResume() {
        super.onResume();
        pageBottomView.loadNewsFeed();
    }

    public CastListFragment() {
        // Fragments need a no-argument constructor so the framework can recreate them; this one
        // fixes pageType at 1.
        pageType = 1;
    }

    /**
     * Builds the cast request URL from activity.requestedFragment and the keyword, then starts it
     * with castCallback. For example, picking the "All" entry passes "All", which becomes keyword
     * "" and an empty keyword_groups value; section 15 still stores the keyword, but its producer
     * URL takes no group filter.
     */
    public final void loadCasts(final int offset, String str) {
        boolean equals = str.equals("All");
        String str2 = "";
        if (equals) {
            str = str2;
        }

        keyword = str;
        if (activity.requestedFragment == 14) {
            str2 = "https://mapi.mangomolo.com/analytics/index.php/nand/listCastByType?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&type=actor&featured=&keyword_groups=" + str + "&p=1&limit=1000";
        } else if (activity.requestedFragment == 15) {
            str2 = "https://mapi.mangomolo.com/analytics/index.php/nand/listCastByType?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&type=producer&featured=&p=1&limit=1000";
        }

        String str3 = str2;

        AsyncTask<Void, Void, Integer> asyncTask = this.loadTask;
        // Only one fetch is kept in flight: a running task is cancelled before the new one takes
        // the slot.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }

        this.loadTask = new ApiFetchTask(activity, 11011, str3, castCallback).execute(new Void[0]);

    }

    /**
     * Fetches the actor keyword groups into leagues through leagueCallback; that callback's
     * onSuccess starts the cast load itself, so callers need not call loadCasts.
     */
    public final void loadKeywordGroups() {
        AsyncTask<Void, Void, Integer> asyncTask = this.loadTask;
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }


        this.loadTask = new ApiFetchTask(activity, 11011, "https://mapi.mangomolo.com/analytics/index.php/plus/list_keyword_groups?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&category_id=&cast_type=actor", leagueCallback).execute(new Void[0]);

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host must be a MainActivity, or this cast throws ClassCastException; this runs
        // before onCreateView, which reads activity.requestedFragment.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String str1 = "param1";
            getArguments().getString(str1);
            getArguments().getString("param2");
        }
    }

    /**
     * Binds the views from fragment_club_player, then starts the load for the requested section;
     * any other section value starts no load.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_club_player, viewGroup, false);
        NestedScrollView nestedScrollView = (NestedScrollView) inflate.findViewById(R.id.nested_scroll_view);
        progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        recyclerView = inflate.findViewById(R.id.recycler_main);
        pageTopView = inflate.findViewById(R.id.page_top_view);
        pageBottomView = inflate.findViewById(R.id.page_bottom_view);
        contentLayout = (LinearLayout) inflate.findViewById(R.id.ll_parent);
        errorView = (ErrorView) inflate.findViewById(R.id.error_view);
        pagingProgress = (FrameLayout) inflate.findViewById(R.id.fl_paging_progress);
        titleView = (TextView) inflate.findViewById(R.id.page_title);
        dateLayout = (RelativeLayout) inflate.findViewById(R.id.rl_date);
        dateText = (TextView) inflate.findViewById(R.id.text_date);
        // Taps on the group selector are handled by ShowPopupClickListener.
        dateLayout.setOnClickListener(new ShowPopupClickListener(this));
        pageBottomView.moreButton.setSelected(true);
        pageTopView.showBackButton();

        // Section 14 shows the group selector and loads the groups first, while 15 hides it and
        // loads casts directly with the current keyword, which starts out empty.
        if (activity.requestedFragment == 14) {
            dateLayout.setVisibility(View.VISIBLE);
            titleView.setText(activity.getString(R.string.menu_stars));
            loadKeywordGroups();
        } else if (activity.requestedFragment == 15) {
            dateLayout.setVisibility(View.GONE);
            titleView.setText(activity.getString(R.string.menu_clubs));
            loadCasts(1, keyword);
        }
        return inflate;
    }
}
