/*
 * Loads a schedule feed, optionally narrowed to one league, and lists its tournaments and matches.
 * onCreateView binds the views and calls loadSchedule with the stored leagueId, which builds the
 * request URL and runs an ApiFetchTask with resultCallback. onResponseData parses the raw response
 * into the matches, leagues and stages fields. onSuccess then builds a StatisticsAdapter from
 * matches and stages, or shows a no-data message when matches is empty. onFailure shows the error
 * text with a retry button that calls loadSchedule again.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.ADMCSport.R;

import app.adapter.StatisticsAdapter;
import app.model.MediaItem;
import app.model.TournamentModel;
import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * onCreate casts the host to MainActivity, so any other host throws ClassCastException. Views are
 * bound in onCreateView, so onPause and onResume rely on the view having been created.
 */
public class StatisticFragment extends Fragment {
    public MainActivity activity;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public PageTopView pageTopView;
    public PageBottomView pageBottomView;
    /**
     * Holds the load in flight; loadSchedule replaces it on every call and cancels it first if it
     * is still running.
     */
    public AsyncTask<Void, Void, Integer> loadTask;
    /**
     * Filled by onResponseData with one TournamentModel per entry of data.results and read by
     * onSuccess; it is null until the first response is parsed.
     */
    public List<MediaItem> matches;
    /**
     * Dropdown leagues from the last response as TournamentGroup objects, with an "All" entry
     * first whenever the list is not empty.
     */
    public List<Object> leagues;
    /**
     * Dropdown stages from the last response, also TournamentGroup objects; passed to the
     * StatisticsAdapter together with matches.
     */
    public List<Object> stages;
    /**
     * Starts as "All" so the first load takes the all-tournaments branch of loadSchedule;
     * afterwards it holds the id actually sent, which the retry button passes back in.
     */
    public String leagueId = "All";
    public ErrorView errorView;
    public PopupWindow popupWindow;
    public TextView leagueText;
    public RelativeLayout leagueLayout;
    public LinearLayout parentLayout;

    public StatisticFragment() {
    }

    /**
     * Pairs with onResume: the bottom view's tasks stop whenever the fragment leaves the
     * foreground.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.pageBottomView.cancelTasks();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restarts the bottom view's news feed each time the fragment returns, after onPause
        // cancelled it.
        this.pageBottomView.loadNewsFeed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_statistic, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        parentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);
        leagueLayout = view.findViewById(R.id.rl_league);
        leagueText = view.findViewById(R.id.text_league);
        leagueText.setText(this.activity.getString(R.string.str_all_tornaments));
        leagueLayout.setOnClickListener(new CategoryPopupClickListener(this));
        // set recycler view
        app.util.RecyclerUtils.setScrollOffset(0, 50, recyclerView);
        // set bottom view
        this.pageBottomView.setSelected(pageBottomView.moreButton);
        // set top view
        this.pageTopView.showBackButton();

        //load page data
        loadSchedule(leagueId);

        return view;
    }

    /**
     * Any id containing "All" requests every league with limit 6 and an empty league_id; any other
     * id is sent as is with limit 1000. For example "All" gives league_id= and limit=6, while "42"
     * gives league_id=42 and limit=1000.
     */
    public final void loadSchedule(String id) {
        int limit = 1000;
        if (id.contains("All")) {
            limit = 6;
            id = "";
        }
        String url = "https://feed.example/api/v1/schedule?key=YOUR_API_KEY&user=demo_user&league_id=" + id + "&p=1&limit=" + limit;
        // Stores the id as sent, after the "All" rewrite; for "All" it becomes "".
        this.leagueId = id;
        // start api call
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }
        // The request code and URL go to ApiFetchTask along with resultCallback, whose methods
        // update the views and fields below.
        this.loadTask = new ApiFetchTask(this.activity, 11011, url, this.resultCallback).execute();
    }

    /**
     * Shared by every load: onStart switches to the progress bar, onResponseData fills the model
     * fields from the raw text, and onSuccess or onFailure choose between the list, the no-data
     * message and the retry error.
     */
    public final ApiFetchTask.FetchCallback resultCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onStart() {
            // Hides both the list and any earlier error so only the progress bar shows while
            // loading.
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onClearCache() {
        }

        @Override
        public void onSuccess() {

            // Reads whatever list onResponseData last stored; if no response has been parsed yet
            // it is null and the no-data branch runs.
            List<MediaItem> matches = StatisticFragment.this.matches;
            progressBar.setVisibility(View.GONE);

            // Null and empty lists are treated alike: both show the no-data message.
            if (matches != null && matches.size() > 0) {

                parentLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are set on every successful load, replacing the
                // previous ones rather than updating them.
                StatisticsAdapter adapter = new StatisticsAdapter(StatisticFragment.this.activity, matches, StatisticFragment.this.stages);
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(adapter);

            } else {

                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.messageText.setText(StatisticFragment.this.activity.getString(R.string.str_no_data_found));
                // An empty result shows only the message; the retry button stays hidden.
                errorView.retryButton.setVisibility(View.GONE);

            }
        }

        @Override
        public void onFailure(String error) {
            progressBar.setVisibility(View.GONE);
            // set retry to VISIBLE
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // show retry error message
            errorView.messageText.setText(error);
            errorView.retryButton.setVisibility(View.VISIBLE);
            // Reloads with whatever leagueId holds when the button is clicked.
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // call api again

                    loadSchedule(leagueId);
                }
            });
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        // Parses the same response three times, each in its own try block, so a JSON error in one
        // section does not stop the others. Missing keys leave model fields unset instead of
        // failing.
        @Override
        public void onResponseData(String response) {
            // Built locally and stored in the field only after parsing ends. An unparsable
            // response leaves it empty; a failure midway keeps the tournaments already added, so a
            // malformed third entry leaves the first two.
            ArrayList<MediaItem> matches = new ArrayList<MediaItem>();
            try {
                JSONObject jObject = new JSONObject(response);
                if (jObject.has("data")) {
                    // data must be a JSON object; an array or any other type yields no matches.
                    if (jObject.get("data") instanceof JSONObject) {

                        JSONObject jObjectSub = jObject.getJSONObject("data");

                        if (jObjectSub.has("results")) {
                            // get results array
                            JSONArray results = jObjectSub.getJSONArray("results");
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject item = results.getJSONObject(i);
                                // Each TournamentModel is added to a List<MediaItem>, so
                                // TournamentModel is a MediaItem.
                                TournamentModel tournament = new TournamentModel();

                                if (item.has("league_id")) {
                                    tournament.id = item.getString("league_id");
                                }

                                if (item.has("league_name")) {
                                    tournament.name = item.getString("league_name");
                                }

                                // Keys map onto differently named fields: level_stage into slug
                                // and stage_name into country.
                                if (item.has("level_stage")) {
                                    tournament.slug = item.getString("level_stage");
                                }

                                if (item.has("stage_name")) {
                                    tournament.country = item.getString("stage_name");
                                }

                                if (item.has("current_stage_or_daterange")) {
                                    String current_stage_or_daterange = item.getString("current_stage_or_daterange");
                                }

                                if (item.has("matches")) {
                                    JSONArray matches_array = item.getJSONArray("matches");
                                    ArrayList<TournamentModel.StageModel> matches_list = new ArrayList<>();

                                    // Each entry of matches becomes one StageModel in
                                    // tournament.stages, in feed order.
                                    for (int m = 0; m < matches_array.length(); m++) {
                                        JSONObject item_sub = matches_array.getJSONObject(m);
                                        TournamentModel.StageModel match = new TournamentModel.StageModel();

                                        if (item_sub.has("matchInfo")) {
                                            JSONObject match_info = item_sub.getJSONObject("matchInfo");
                                            if (match_info.has("id")) {
                                                match.id = match_info.getString("id");
                                            }

                                            if (match_info.has("date")) {
                                                String date = match_info.getString("date");
                                            }

                                            if (match_info.has("time")) {
                                                String time = match_info.getString("time");
                                            }

                                            if (match_info.has("week")) {
                                                match.week = match_info.getString("week");
                                            }

                                            if (match_info.has("stage")) {
                                                JSONObject stage_info = match_info.getJSONObject("stage");
                                                if (stage_info.has("id")) {
                                                    String id = stage_info.getString("id");
                                                }

                                                if (stage_info.has("startDate")) {
                                                    String start_date = stage_info.getString("startDate");
                                                }

                                                if (stage_info.has("endDate")) {
                                                    String end_date = stage_info.getString("endDate");
                                                }

                                                if (stage_info.has("name")) {
                                                    match.stageName = stage_info.getString("name");
                                                }
                                            }

                                            if (match_info.has("arabic_date")) {
                                                match.arabicDate = match_info.getString("arabic_date");
                                            }

                                            // Contestants keep feed order; only present keys are
                                            // copied, and each entry is added even when it has
                                            // none of them.
                                            if (match_info.has("contestant")) {
                                                JSONArray contestant_array = match_info.getJSONArray("contestant");
                                                ArrayList<TournamentModel.ContestantModel> list = new ArrayList<>();

                                                for (int c = 0; c < contestant_array.length(); c++) {
                                                    JSONObject contestant_item = contestant_array.getJSONObject(c);
                                                    TournamentModel.ContestantModel contestant = new TournamentModel.ContestantModel();

                                                    if (contestant_item.has("id")) {
                                                        contestant.id = contestant_item.getString("id");
                                                    }

                                                    if (contestant_item.has("name")) {
                                                        contestant.name = contestant_item.getString("name");
                                                    }

                                                    if (contestant_item.has("position")) {
                                                        contestant.position = contestant_item.getString("position");
                                                    }

                                                    if (contestant_item.has("code")) {
                                                        contestant.code = contestant_item.getString("code");
                                                    }

                                                    if (contestant_item.has("flag")) {
                                                        contestant.flag = contestant_item.getString("flag");
                                                    }

                                                    list.add(contestant);
                                                }

                                                match.contestants = list;
                                            }

                                        }


                                        // hasScore is true only when total_score is a JSON object;
                                        // an absent key, JSON null or a plain value sets it false.
                                        // home and away are read with getString, so a numeric
                                        // score becomes text such as "2".
                                        if (item_sub.has("total_score") && item_sub.get("total_score") instanceof JSONObject) {
                                            match.hasScore = true;
                                            JSONObject score_obj = item_sub.getJSONObject("total_score");
                                            if (score_obj.has("home")) {
                                                match.homeScore = score_obj.getString("home");
                                            }

                                            if (score_obj.has("away")) {
                                                match.awayScore = score_obj.getString("away");
                                            }
                                        } else {
                                            match.hasScore = false;
                                        }


                                        matches_list.add(match);
                                    }

                                    tournament.stages = matches_list;
                                }

                                // add matches to full matches
                                matches.add(tournament);

                            }


                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StatisticFragment.this.matches = matches;

            // leagues and stages are parsed independently of the results
            List<Object> leagues = new ArrayList<>();
            // Leagues come from data.dropdown_leagues; each entry becomes a TournamentGroup with
            // optional id and name.
            try {
                JSONObject jObject = new JSONObject(response);
                if (jObject.has("data") && jObject.get("data") instanceof JSONObject) {

                    JSONObject jObjectSub = jObject.getJSONObject("data");

                    if (jObjectSub.has("dropdown_leagues")) {
                        JSONArray league_array = jObjectSub.getJSONArray("dropdown_leagues");

                        for (int i = 0; i < league_array.length(); i++) {
                            JSONObject obj = league_array.getJSONObject(i);
                            TournamentModel.TournamentGroup group = new TournamentModel.TournamentGroup();
                            if (obj.has("id")) {
                                group.id = obj.getString("id");
                            }

                            if (obj.has("name")) {
                                group.name = obj.getString("name");
                            }

                            leagues.add(group);
                        }
                    }

                    // The "All" entry goes to index 0 only when the feed sent at least one league:
                    // three leagues give four entries, none gives an empty list. Its id matches
                    // the value loadSchedule treats as unfiltered.
                    if (leagues.size() > 0) {
                        TournamentModel.TournamentGroup group = new TournamentModel.TournamentGroup();
                        group.id = "All";
                        group.name = activity.getString(R.string.str_all_tornaments);
                        leagues.add(0, group);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Assigned even after a parse error, keeping any groups read before it.
            StatisticFragment.this.leagues = leagues;

            // Stages are read the same way from data.dropdown_stages, with no "All" entry added.
            List<Object> stages = new ArrayList<>();
            try {
                JSONObject jObject = new JSONObject(response);
                if (jObject.has("data") && jObject.get("data") instanceof JSONObject) {

                    JSONObject jObjectSub = jObject.getJSONObject("data");

                    if (jObjectSub.has("dropdown_stages")) {
                        JSONArray stage_array = jObjectSub.getJSONArray("dropdown_stages");

                        for (int i = 0; i < stage_array.length(); i++) {
                            JSONObject obj = stage_array.getJSONObject(i);
                            TournamentModel.TournamentGroup group = new TournamentModel.TournamentGroup();
                            if (obj.has("id")) {
                                group.id = obj.getString("id");
                            }

                            if (obj.has("name")) {
                                group.name = obj.getString("name");
                            }

                            stages.add(group);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StatisticFragment.this.stages = stages;

        }
    };


}
