/*
 * Searches the catalog and news posts for the text typed in the search field and lists the results
 * as titled sections in one vertical list. onCreateView loads the keyword groups for the category
 * picker and opens the keyboard; searchRunnable, run through handler, starts performSearch once
 * the query is at least four characters long. performSearch starts a catalog search whose success
 * starts a news search, both held in searchTask, and the news results are added to the same
 * resultsByCategory map before the list is built. Either stage failing shows the error view with a
 * retry that reruns performSearch with the stored category and query.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import ae.admedia.ADMCSport.R;
import app.adapter.CategoryAdapter2;
import app.content.ContentJsonParser;
import app.model.DetailModel;
import app.model.MediaItem;
import app.net.ApiFetchTask;
import app.net.AppUtils;
import okhttp3.RequestBody;
import app.util.RecyclerUtils;

public class SearchFragment extends Fragment {

    public static final int DEFAULT_FLAG = 0;
    public MainActivity activity;
    /**
     * Set to 1 by performSearch and sent as the page of the news search.
     */
    public int pageNumber;
    /**
     * The search text; performSearch does nothing while it is empty, and searchRunnable needs at
     * least four characters.
     */
    public String query = "";
    /**
     * Keyword-group filter of the last search as sent in the URL; an empty string means no filter.
     */
    public String category = "";
    public TextView categoryText;
    public TextView queryText;
    public EditText searchEdit;
    public PageTopView pageTopView;
    public ErrorView errorView;
    public RelativeLayout categoryLayout;
    public PageBottomView pageBottomView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Result sections keyed by title; each catalog search replaces the map and the news search
     * adds one more entry before the adapter reads it.
     */
    public HashMap<String, List<MediaItem>> resultsByCategory;
    public PopupWindow categoryPopup;
    /** The category picker's entries (keyword groups, headed by "All"); empty until they load. */
    public List<Object> categories = new ArrayList<>();

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a search still waiting in the handler so it cannot start while the fragment is
        // paused.
        this.handler.removeCallbacks(this.searchRunnable);
        this.pageBottomView.cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counterpart of cancelTasks in onPause.
        this.pageBottomView.loadNewsFeed();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.recyclerView = view.findViewById(R.id.recycler_main);
        this.pageTopView = view.findViewById(R.id.page_top_view);
        this.pageBottomView = (PageBottomView) view.findViewById(R.id.page_bottom_view);
        LinearLayout liveSectionLayout = view.findViewById(R.id.ll_live_section);
        this.errorView = view.findViewById(R.id.error_view);
        this.searchEdit = view.findViewById(R.id.tv_search);
        this.categoryLayout = (RelativeLayout) view.findViewById(R.id.rl_category);
        this.categoryText = (TextView) view.findViewById(R.id.text_category);
        this.queryText = (TextView) view.findViewById(R.id.tv_search_query);
        RecyclerUtils.setScrollOffset(0, 50, this.recyclerView);
        // Taps on the category row go to PopupOpenListener, which is given this fragment.
        this.categoryLayout.setOnClickListener(new PopupOpenListener(this));
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        this.pageTopView.showBackButton();
        this.pageBottomView.setSelected( null);
        // An empty insertion-ordered map, so resultsByCategory is not null before the first
        // search.
        this.resultsByCategory = new LinkedHashMap();
        // Fetches the keyword groups; categoriesCallback fills the picker from them.
        new ApiFetchTask(this.activity, 11011, "https://api.streaming.example/analytics/index.php/plus/list_keyword_groups?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&category_id=&cast_type=actor", this.categoriesCallback).execute();
        // Focus the search field and show the keyboard
        Context context = this.activity;
        View focusView = this.searchEdit;
        String.valueOf(focusView);
        String.valueOf(focusView.requestFocus());
        if (focusView.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            String.valueOf(inputMethodManager);
            // getSystemService can return null, so the keyboard is forced open only when the
            // manager exists.
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
        return view;
    }

    /**
     * Starts a catalog search filtered by the given category; the news search follows from
     * categoryResultListener. The emptiness check reads fragment.query while the URL uses the
     * query argument; the callers here pass the fragment's own query, so both hold the same text.
     */
    public static void performSearch( SearchFragment fragment , String category , String query){
        String catName ;
        // Any name containing "All" means no filter; e.g. "All" gives an empty keyword_groups
        // value, while "Football" is sent as it is.
        if( category.contains("All") ){
            catName = "";
        }
        else{
            catName = category;
        }
        if( !TextUtils.isEmpty( fragment.query ) ){
            // Stored so a retry repeats the same filter; after "All" it holds "", which
            // performSearch again turns into "" because "" does not contain "All".
            fragment.category = catName;
            fragment.pageNumber = 1;

            // The query is encoded before it is placed into the URL, so any URL-reserved
            // characters it contains do not alter the request.
            String url = "https://mapi.mangomolo.com/analytics/index.php/plus/search_result?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&query=" + Uri.encode(query) +"&p=1&limit=300&keyword_groups=" + catName;
            // Cancels whichever stage is still running, catalog or news, since both are held in
            // searchTask.
            if( fragment.searchTask != null && fragment.searchTask.getStatus() == AsyncTask.Status.RUNNING ){
                fragment.searchTask.cancel(true);
            }
            if( url != null ){
                fragment.searchTask = new ApiFetchTask( fragment.activity , 11011 , url , fragment.categoryResultListener).execute();
            }
        }
    }

    /**
     * Fills the category picker: the keyword groups, with an "All" entry (no filter) at index 0
     * when any came back. A failure leaves the picker empty.
     */
    public final ApiFetchTask.FetchCallback categoriesCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResponseData(String responseData) {
            // The parsed groups are copied into a new list so an entry can be inserted at index 0.
            List<Object> list = new ArrayList<>(ContentJsonParser.parseCategories(responseData));
            if (list.size() > 0) {
                DetailModel all = new DetailModel();
                all.title = "All";
                all.subtitle = activity.getString(R.string.str_all_league);
                // Its title "All" is the value performSearch reads as no filter.
                list.add(0, all);
            }
            // Assigned in one step after the list is complete.
            categories = list;
        }

        @Override
        public void onSuccess() {
            // Shows the "All" label, as the league pickers do, once there is something to pick.
            if (categories.size() > 0) {
                // Index 0 is the "All" entry added in onResponseData, so the cast holds.
                categoryText.setText(((DetailModel) categories.get(0)).subtitle);
            }
        }

        @Override
        public void onFailure(String msg) {
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onClearCache() {
        }
    };

    public final ApiFetchTask.FetchCallback categoryResultListener = new ApiFetchTask.FetchCallback() {
        @Override
        public void onStart() {
            // Hides old results and errors while the new search runs.
            SearchFragment.this.progressBar.setVisibility(View.VISIBLE);
            SearchFragment.this.recyclerView.setVisibility(View.GONE);
            SearchFragment.this.errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponseData(String responseData) {
            SearchFragment fragment = SearchFragment.this;
            // Replaces the previous map, so sections from an earlier search, including its news
            // entry, are dropped.
            fragment.resultsByCategory = ContentJsonParser.parseCatalog( fragment.activity , responseData );
        }

        @Override
        public void onSuccess() {
            // Catalog results are in; now fetch the matching news posts
            String taskUrl = "https://mapi.mangomolo.com/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&query=" + Uri.encode(query) +"&page="+ pageNumber +"&limit=300" + "&scope=mango_cms&action=search";
            if( searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING ){
                searchTask.cancel(true);
            }
            if( taskUrl != null ){
                // Reuses searchTask so a later performSearch can cancel this news stage as well.
                searchTask = new ApiFetchTask( SearchFragment.this.activity , 11011 , taskUrl , searchResultListener).execute();
            }
        }

        @Override
        public void onFailure(String msg) {
            // A failed catalog stage skips the news search and shows the message with a retry.
            SearchFragment.this.recyclerView.setVisibility(View.GONE);
            SearchFragment.this.progressBar.setVisibility(View.GONE);
            SearchFragment.this.errorView.setVisibility(View.VISIBLE);
            SearchFragment.this.errorView.messageText.setText(msg);
            SearchFragment.this.errorView.retryButton.setVisibility(View.VISIBLE);
            SearchFragment.this.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeats the search with the stored category and query; performSearch again
                    // returns early if the query is empty.
                    SearchFragment.this.performSearch(SearchFragment.this , category, query);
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

    public final ApiFetchTask.FetchCallback searchResultListener = new ApiFetchTask.FetchCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResponseData(String responseData) {
            // Posts are added under the localized news heading only when there are any, so an
            // empty news result leaves the catalog sections as they are.
            ArrayList posts = ContentJsonParser.parsePosts( responseData );
            if( posts.size() > 0 ){
                SearchFragment fragment = SearchFragment.this;
                fragment.resultsByCategory.put( fragment.activity.getString(R.string.str_search_news), posts );
            }
        }

        @Override
        public void onSuccess() {
            SearchFragment fragment = SearchFragment.this;
            HashMap items = fragment.resultsByCategory;
            fragment.progressBar.setVisibility(View.GONE);
            // The no-data message appears only when neither stage produced a section.
            if( items != null && items.size() > 0 ){
                fragment.recyclerView.setVisibility(View.VISIBLE);

                CategoryAdapter2 adapter = new CategoryAdapter2( fragment.activity , items , true , new ChannelItemPlayListener( fragment));
                int columns = 1;
                // The value 1 goes in as the orientation, which is LinearLayoutManager.VERTICAL,
                // so the sections stack in one column, not reversed.
                fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.recyclerView.getContext(), columns, false));
                fragment.recyclerView.setAdapter(adapter);
            }
            else{
                fragment.recyclerView.setVisibility(View.GONE);
                fragment.progressBar.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.VISIBLE);
                fragment.errorView.messageText.setText(fragment.activity.getString(R.string.str_no_data_found));
                fragment.errorView.retryButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String msg) {
            // Same handling as the catalog stage; the retry starts again from the catalog search,
            // not just the news search.
            SearchFragment.this.recyclerView.setVisibility(View.GONE);
            SearchFragment.this.progressBar.setVisibility(View.GONE);
            SearchFragment.this.errorView.setVisibility(View.VISIBLE);
            SearchFragment.this.errorView.messageText.setText(msg);
            SearchFragment.this.errorView.retryButton.setVisibility(View.VISIBLE);
            SearchFragment.this.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchFragment.this.performSearch(SearchFragment.this , category, query);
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
     * The running request of either search stage; performSearch and the catalog success handler
     * cancel it before starting another.
     */
    public AsyncTask<Void, Void, Integer> searchTask;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment; onPause removes searchRunnable from it.
     */
    public final Handler handler = new Handler();
    /**
     * Runs a search with no category filter when the query is long enough and records it in
     * analytics; a shorter query shows a toast instead.
     */
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Four characters is the minimum; e.g. "goal" searches, while "gol" shows the length
            // message.
            if( query.length() >= 4 ){
                performSearch( SearchFragment.this , "All" , query );
                Bundle bundle = new Bundle();
                // The term is logged as a search event, the screen is recorded under this class's
                // name, and the term is passed with a prefix to AppUtils.forwardSession.
                bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
                String.valueOf(bundle);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
                firebaseAnalytics.setCurrentScreen(activity, "Demo TV - بحث", SearchFragment.this.getClass().getSimpleName());
                AppUtils.forwardSession("DEMOTV-SearchTerm-"+ query);
            }else {
                Toast.makeText(activity, activity.getString(R.string.str_search_text_limit), Toast.LENGTH_LONG).show();
            }
        }
    };

}
