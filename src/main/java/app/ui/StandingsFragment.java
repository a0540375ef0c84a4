/*
 * Shows a team's season standings. onCreate reads the team id and name from the arguments, and
 * onCreateView binds the views and calls loadStandings, which runs one ApiFetchTask at a time
 * through the shared callback. The callback parses the JSON into Season objects held in
 * parsedItems. onSuccess then lists those seasons horizontally and passes the first season's
 * groups to showGroups, which fills the ranking list or shows the no-data message. onFailure shows
 * the error with a retry button that runs loadStandings again.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.ADMCSport.R;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.CategoryAdapter;
import app.adapter.StandingsAdapter;
import app.content.Constants;
import app.model.Season;
import app.net.ApiFetchTask;
import okhttp3.RequestBody;
import app.util.RecyclerUtils;

public class StandingsFragment extends Fragment {

    public static final int DEFAULT_FLAGS = 0;

    public MainActivity activity;
    public PageTopView pageTopView;
    public PageBottomView pageBottomView;
    public ProgressBar progressBar;
    public LinearLayout contentLayout;
    public TextView titleView;


    public ErrorView errorView;
    public RecyclerView categoryList;
    public RecyclerView rankingList;

    /**
     * The current fetch, kept so that a new load can cancel it.
     */
    public AsyncTask<Void, Void, Integer> loadTask;
    /**
     * Both are read from the fragment arguments in onCreate; without teamId no request is made,
     * and teamName supplies the title and the analytics screen name.
     */
    public String teamId;
    public String teamName;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflate the resource layout
        
        final View mainView = inflater.inflate(R.layout.fragment_standing, container, false);
        
        // linking Resources

        progressBar = mainView.findViewById(R.id.progressBar);
        rankingList = mainView.findViewById(R.id.recycler_main);
        pageTopView = mainView.findViewById(R.id.page_top_view);
        pageBottomView = mainView.findViewById(R.id.page_bottom_view);
        contentLayout = mainView.findViewById(R.id.ll_parent);
        errorView = mainView.findViewById(R.id.error_view);
        categoryList = mainView.findViewById(R.id.recycler_category);
        titleView = mainView.findViewById(R.id.page_title);


        // Setup list view

        RecyclerUtils.setScrollOffset(0, 50, rankingList);

        // Setup Bottom View

        pageBottomView.setSelected(pageBottomView.moreButton);

        // Page Back Button

        pageTopView.showBackButton();

        // Page Title

        titleView.setText(teamName);

        // Load Standings
        loadStandings();

        return mainView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be MainActivity; onCreate runs before onCreateView, so
        // activity is set before loadStandings and the callback use it.
        this.activity = (MainActivity) getActivity();

        // Without arguments both values stay null, so the title is empty and loadStandings returns
        // at once.
        if (this.getArguments() != null) {
            this.teamId = this.getArguments().getString("team_id");
            this.teamName = this.getArguments().getString("team_name");
        }

    }


    @Override
    public final void onResume() {
        super.onResume();
        // Paired with onPause, which cancels the bottom view's tasks, so the feed loads only while
        // the screen is in front.
        pageBottomView.loadNewsFeed();

        final String screenName = "Stadium TV - تفاصيل إحصائية - " + this.teamName;
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "screen");
        bundle.putString("item_name", screenName);
        // Reported as a screen view under this class's simple name.
        Constants.logScreenView(FirebaseAnalytics.getInstance(activity), getClass().getSimpleName(), screenName);
    }

    @Override
    public final void onPause() {
        super.onPause();
        pageBottomView.cancelTasks();
    }


    public final void loadStandings() {

        // With no team id nothing is requested, and the views keep the state their layout gives
        // them.
        if(this.teamId == null){
            return;
        }

        final String url = "https://sportsfeed.example/api/v1/standings?key=YOUR_API_KEY&user=YOUR_API_USER&id=" + this.teamId;

        // Only a task in the RUNNING state is cancelled, with interruption allowed; the reference
        // is then overwritten by the new task.
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }

        // Every load shares the same callback object, so each one writes into the same
        // parsedItems.
        this.loadTask = new ApiFetchTask(this.activity, 11011, url, this.callback).execute();

    }

    /**
     * One instance serves every load; onSuccess reads parsedItems as onResponseData left it, so it
     * relies on onResponseData having handled the same response first.
     */
    public final ApiFetchTask.FetchCallback callback = new ApiFetchTask.FetchCallback() {

        @Override
        public void onStart() {
            // Hides both the content and the error view while the request is in flight.
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        // Holds the last parse result between onResponseData and onSuccess.
        ArrayList parsedItems;

        @Override
        public void onResponseData(final String response) {
            // A new list for each response, so seasons from an earlier load are never mixed in.
            final ArrayList list = new ArrayList();
            try {
                final JSONObject jsonRootObject = (new JSONObject(response));

                // The expected shape is data.results[] of seasons, each with a year and
                // divisions[], and each division with a groupName and ranking[] rows. A missing
                // key or one of the wrong type is skipped instead of throwing.
                if (jsonRootObject.has("data") && jsonRootObject.get("data") instanceof JSONObject) {

                    JSONObject dataObject = jsonRootObject.getJSONObject("data");

                    if (dataObject.has("results") && dataObject.get("results") instanceof JSONArray) {

                        JSONArray jsonArray = dataObject.getJSONArray("results");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            Season model = new Season();
                            // Every field is optional; an absent key leaves the model's default
                            // value.
                            if (jsonObject2.has("year")) {
                                model.year = jsonObject2.getString("year");
                            }

                            if (jsonObject2.has("divisions") && jsonObject2.get("divisions") instanceof JSONArray) {
                                JSONArray divisionsArray = jsonObject2.getJSONArray("divisions");

                                // LinkedHashMap keeps divisions in response order for the adapter;
                                // a repeated groupName replaces the earlier rows but keeps the
                                // first position in the order.
                                HashMap<String, List<Season.StandingRow>> groups = new LinkedHashMap<>();

                                for (int j = 0; j < divisionsArray.length(); j++) {

                                    JSONObject divisionObject = divisionsArray.getJSONObject(j);

                                    if (divisionObject.has("ranking") && divisionObject.get("ranking") instanceof JSONArray) {

                                        List<Season.StandingRow> models = new ArrayList<>();

                                        final JSONArray results = divisionObject.getJSONArray("ranking");

                                        for (int k = 0; k < results.length(); k++) {
                                            JSONObject jsonObject = results.getJSONObject(k);
                                            Season.StandingRow rowModel = new Season.StandingRow();
                                            // Each row field is read as a string and copied only
                                            // if its key is present.
                                            if (jsonObject.has("rank")) {
                                                rowModel.rank = jsonObject.getString("rank");
                                            }
                                            if (jsonObject.has("contestantId")) {
                                                // The contestant id is stored in the row's url
                                                // field.
                                                rowModel.url = jsonObject.getString("contestantId");
                                            }
                                            if (jsonObject.has("contestantShortName")) {
                                                rowModel.name = jsonObject.getString("contestantShortName");
                                            }
                                            if (jsonObject.has("points")) {
                                                rowModel.points = jsonObject.getString("points");
                                            }
                                            if (jsonObject.has("matchesPlayed")) {
                                                rowModel.played = jsonObject.getString("matchesPlayed");
                                            }
                                            if (jsonObject.has("matchesWon")) {
                                                rowModel.won = jsonObject.getString("matchesWon");
                                            }
                                            if (jsonObject.has("matchesLost")) {
                                                rowModel.lost = jsonObject.getString("matchesLost");
                                            }
                                            if (jsonObject.has("matchesDrawn")) {
                                                rowModel.drawn = jsonObject.getString("matchesDrawn");
                                            }
                                            if (jsonObject.has("goalsFor")) {
                                                rowModel.forGoals = jsonObject.getString("goalsFor");
                                            }
                                            if (jsonObject.has("goalsAgainst")) {
                                                rowModel.againstGoals = jsonObject.getString("goalsAgainst");
                                            }
                                            if (jsonObject.has("goaldifference")) {
                                                rowModel.difference = jsonObject.getString("goaldifference");
                                            }
                                            if (jsonObject.has("contestant_flag")) {
                                                rowModel.flag = jsonObject.getString("contestant_flag");
                                            }
                                            models.add(rowModel);
                                        }


                                        // A division without a groupName is parsed but never added
                                        // to the map.
                                        if (divisionObject.has("groupName")) {
                                            groups.put(divisionObject.getString("groupName"), models);
                                        }
                                    }

                                }

                                // A season without a divisions array is still added, with groups
                                // left at Season's default.
                                model.groups = groups;


                            }

                            // Seasons keep the order of the results array, so index 0 is the first
                            // season in the response.
                            list.add(model);

                        }
                    }
                }
            } catch (
                    JSONException e) {
                // On a JSONException, seasons finished before the failing one stay in the list,
                // and the season being parsed is lost.
                e.printStackTrace();
            }

            // Set even after a parse error, so onSuccess sees an empty or partial list instead of
            // seasons from an earlier load.
            parsedItems = list;

        }

        @Override
        public void onSuccess() {

            progressBar.setVisibility(View.GONE);

            // An empty parse, for example "results": [], goes to the no-data branch, which has no
            // retry button.
            if (parsedItems != null && parsedItems.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);

                // The season picker scrolls horizontally and gets the whole parsed list.
                final CategoryAdapter mAdapter = new CategoryAdapter(activity, parsedItems, new StandingsCategoryListener(StandingsFragment.this));
                categoryList.setLayoutManager(new LinearLayoutManager(categoryList.getContext(), LinearLayoutManager.HORIZONTAL, false));
                categoryList.setAdapter(mAdapter);

                // The first season in response order is shown when the data arrives.
                final Season event = (Season) parsedItems.get(0);
                showGroups(event.groups);


            } else {
                contentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                // Retry stays hidden because the request succeeded but held nothing to show.
                errorView.retryButton.setVisibility(View.GONE);
                errorView.messageText.setText(activity.getString(R.string.str_no_data_found));

            }
        }

        @Override
        public void onFailure(String message) {
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            // contentLayout is left as onStart set it, hidden.
            rankingList.setVisibility(View.GONE);
            errorView.messageText.setText(message);
            errorView.retryButton.setVisibility(View.VISIBLE);
            // Retry runs the whole load again, including the view resets in onStart.
            errorView.retryButton.setOnClickListener(v -> loadStandings());
        }

        @Override
        public void onClearCache() {

        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    /**
     * Shows one season's groups; after a load it is called with the first season. A null or empty
     * map shows the no-data message instead of a ranking.
     */
    public final void showGroups(HashMap<String, List<Season.StandingRow>> groups) {

        if(groups != null && groups.size() > 0){
            // onFailure or an empty season may have hidden the list and shown the error view.
            rankingList.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            // The adapter gets the map itself, with its groups in insertion order.
            StandingsAdapter mAdapter = new StandingsAdapter(activity, groups);
            // A new vertical layout manager is set on each call, replacing the previous one.
            rankingList.setLayoutManager(new LinearLayoutManager(rankingList.getContext(), LinearLayoutManager.VERTICAL, false));
            rankingList.setAdapter(mAdapter);
        }
        else{
                // Retry is hidden because the data arrived; the season simply has no groups to
                // show.
                rankingList.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.retryButton.setVisibility(View.GONE);
                errorView.messageText.setText(activity.getString(R.string.str_no_data_found));

        }
    }


}
