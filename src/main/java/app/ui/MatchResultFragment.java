/*
 * Shows the result page for one match. On view creation it requests results for the match id taken
 * from its arguments, parses the JSON response into a MatchData, and binds teams, flags, score,
 * date, venue, period and an event list. ResultCallback moves the screen between loading,
 * error-with-retry and content states by toggling the progress bar, error view and content layout.
 * Parsing and binding share the match field: onResponseData stores it and onSuccess reads it back.
 * Views must be found in onCreateView before loadResults runs, because the callbacks write to
 * them.
 */
package app.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import androidx.fragment.app.Fragment;
import okhttp3.RequestBody;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import ae.admedia.ADMCSport.R;

import app.adapter.MatchResultAdapter;
import app.content.Constants;
import app.model.MatchData;
import app.model.TournamentModel;
import app.net.ApiFetchTask;
import app.util.RecyclerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchResultFragment extends Fragment {
    /**
     * Header views that onSuccess fills; they are assigned in onCreateView, so they are null until
     * the view exists.
     */
    public TextView matchDate;
    public TextView matchTime;
    public TextView stadium;
    public TextView stage;
    public TextView homeScore;
    public TextView homeTeamName;
    public TextView awayScore;
    public TextView awayTeamName;
    public ImageView homeFlag;
    public ImageView awayFlag;

    /**
     * Host activity, set in onCreate; it supplies the context for strings, Glide, analytics and
     * the flag click listeners.
     */
    public MainActivity activity;

    /**
     * Taken from the "match_id" argument; while it is null, loadResults makes no request and no
     * callback runs.
     */
    public String matchId;

    /**
     * Event list; it gets a new adapter on each successful load that has events.
     */
    public RecyclerView resultsList;
    public ProgressBar progressBar;
    public LinearLayout contentLayout;
    public TextView pageTitle;

    /**
     * Shown only in the failure state, where its retry button reloads the same match.
     */
    public ErrorView errorView;

    /**
     * Last parsed response; every onResponseData replaces it, even when parsing stopped early.
     */
    public MatchData match;

    public PageTopView pageTopView;
    public PageBottomView pageBottomView;


    /**
     * Task of the latest request, kept so loadResults can cancel one still running before starting
     * the next.
     */
    public AsyncTask<Void,Void, Integer> loadTask;

    public TextView currentPeriod;

    /**
     * One callback instance serves every load, including retries, so all responses write into the
     * same match field.
     */
    public final ResultCallback resultCallback = new ResultCallback();

    /**
     * Receives the fetch lifecycle for the results request. onResponseData fills the match field,
     * and onSuccess reads it back to bind the views.
     */
    private class ResultCallback implements ApiFetchTask.FetchCallback{

        @Override
        public void onStart() {
            // Loading state: only the progress bar is visible while the request runs.
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String message) {
            // Error state: the content stays hidden and the fetch's message is shown.
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

            errorView.messageText.setText(message);
            errorView.retryButton.setVisibility(View.VISIBLE);
            // Retry reads the stored matchId, so it repeats the same request; loadResults cancels
            // any request still running first.
            errorView.retryButton.setOnClickListener(view -> {
                loadResults(matchId);
            });
        }

        @Override
        public void onSuccess() {

            // match is null until onResponseData has run, so nothing is bound before then.
            if(match != null) {

                // Content becomes visible as soon as there is data, even if the event list below
                // turns out empty.
                contentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                // Joins the competition name and the str_results text with two spaces on each side
                // of a dash, e.g. "Cup" gives "Cup  -  " followed by that text.
                pageTitle.setText(match.competitionName + "  -  " + activity.getString(R.string.str_results));


                if(match.contestants !=null)
                for (int i = 0; i < match.contestants.size(); i++) {
                    // Each contestant is placed by position: "home" fills the home slot and any
                    // other value fills the away slot. With more than two entries, a later one
                    // overwrites an earlier one in the same slot.
                    TournamentModel.ContestantModel team=  match.contestants.get(i);
                    String flagUrl= team.flag;
                    if (flagUrl != null &&  !flagUrl.contains("http")) {
                        flagUrl= "https:"+flagUrl;
                    }

                    // The default flag shows while the image loads and stays in place if loading
                    // fails.
                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                    options.error(R.drawable.default_flag);
                    options.placeholder(R.drawable.default_flag);

                    // Position must be set here; the comparison is made on the contestant's value.
                    if(team.position.equals("home"))
                    {
                        Glide.with(activity).load(flagUrl).apply(options).into(homeFlag);
                        homeTeamName.setText(team.name);

                        // Tapping the home flag opens media for this contestant's id.
                        homeFlag.setOnClickListener(new TeamClickListener(MatchResultFragment.this, team));
                    }
                    else
                    {
                        Glide.with(activity).load(flagUrl).apply(options).into(awayFlag);
                        awayTeamName.setText(team.name);

                        // The away flag gets a different listener from the home flag.
                        awayFlag.setOnClickListener(new VideoClickListener(MatchResultFragment.this, team));
                    }
                }




                if (match.contestants != null) {
                    // Built after the loop from the name views, so it uses the names just bound. A
                    // slot with no contestant keeps whatever text its view already held.
                    String screenName = "Match Center - المباراة - نتائج - " + homeTeamName.getText().toString() + " vs " + awayTeamName.getText().toString();
                    Constants.logScreenView(FirebaseAnalytics.getInstance(activity), getClass().getSimpleName(), screenName);
                }

                // Scores appear only when total_score arrived as an object. Otherwise the score
                // views become INVISIBLE rather than GONE, so they keep their space in the layout.
                if(match.hasTotalScore) {
                    homeScore.setVisibility(View.VISIBLE);
                    awayScore.setVisibility(View.VISIBLE);
                    homeScore.setText(match.homeScore);
                    awayScore.setText(match.awayScore);
                }
                else {
                    homeScore.setVisibility(View.INVISIBLE);
                    awayScore.setVisibility(View.INVISIBLE);
                }

                // Keys missing from the response leave these values as a new MatchData holds them.
                matchDate.setText(match.matchDate);
                matchTime.setText(match.matchTime);
                stage.setText(match.stage);
                stadium.setText(match.venue);
                currentPeriod.setText(match.periodName);





                List<MatchData.MatchEvent> events = match.events;


                progressBar.setVisibility(View.GONE);

                // With at least one event, the list gets a fresh layout manager and adapter on
                // each successful load. With none, only the list is hidden and the header stays
                // visible.
                if(events != null && events.size() > 0) {

                    contentLayout.setVisibility(View.VISIBLE);

                    resultsList.setVisibility(View.VISIBLE);

                    MatchResultAdapter resultAdapter = new MatchResultAdapter(activity, events);

                    resultsList.setLayoutManager(new LinearLayoutManager(resultsList.getContext(), RecyclerView.VERTICAL, false));

                    resultsList.setAdapter(resultAdapter);
                }
                else {
                    resultsList.setVisibility(View.GONE);
                }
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
        public void onResponseData(String output) {

            MatchData matchData = new MatchData();

            try {
                JSONObject rootObj = new JSONObject(output);


                if(rootObj.has("competition_name")) {
                    matchData.competitionName = rootObj.getString("competition_name");
                }

                if(rootObj.has("stage_title")) {
                    matchData.stageTitle = rootObj.getString("stage_title");
                }

                if(rootObj.has("stage")) {
                    matchData.stage = rootObj.getString("stage");
                }

                // The venue comes from the key "venus"; changing the key here leaves the stadium
                // text empty.
                if(rootObj.has("venus")) {
                    matchData.venue = rootObj.getString("venus");
                }

                if(rootObj.has("match_time")) {
                    matchData.matchTime = rootObj.getString("match_time");
                }

                if(rootObj.has("match_date")) {
                    matchData.matchDate = rootObj.getString("match_date");
                }

                if(rootObj.has("period_Id")) {
                    matchData.periodId = rootObj.getString("period_Id");
                }

                if(rootObj.has("period_name")) {
                    matchData.periodName = rootObj.getString("period_name");
                }

                // hasTotalScore becomes true only for an object value. A present non-object value,
                // such as null or a string, sets it false, and an absent key leaves the field
                // untouched.
                if(rootObj.has("total_score")) {

                    if(rootObj.has("total_score") && (rootObj.get("total_score") instanceof JSONObject)) {

                        matchData.hasTotalScore = true;

                        JSONObject scoreObj = rootObj.getJSONObject("total_score");

                        if (scoreObj.has("home")) {
                            matchData.homeScore = scoreObj.getString("home");
                        }

                        if (scoreObj.has("away")) {
                            matchData.awayScore = scoreObj.getString("away");
                        }
                    }
                    else {
                        matchData.hasTotalScore = false;
                    }
                }

                // contestants is an object keyed by ids. Values that are not objects are skipped,
                // and the list follows the order keys() returns.
                if(rootObj.has("contestants")) {

                    // getJSONObject throws when contestants is not an object, which ends parsing
                    // through the catch below.
                    JSONObject selectedObj = rootObj.getJSONObject("contestants");
                    ArrayList<TournamentModel.ContestantModel> selectedList = new ArrayList<>();

                    Iterator listKeys = selectedObj.keys();

                    while (listKeys.hasNext()) {

                        String key = (String) listKeys.next();

                        if (selectedObj.has(key) && (selectedObj.get(key) instanceof JSONObject)) {

                            JSONObject obj = selectedObj.getJSONObject(key);

                            TournamentModel.ContestantModel ct = new TournamentModel.ContestantModel();

                            if (obj.has("id")) {
                                ct.id = obj.getString("id");
                            }
                            if (obj.has("name")) {
                                ct.name = obj.getString("name");
                            }
                            if (obj.has("shortName")) {
                                ct.shortName = obj.getString("shortName");
                            }
                            if (obj.has("officialName")) {
                                ct.officialName = obj.getString("officialName");
                            }
                            if (obj.has("code")) {
                                ct.code = obj.getString("code");
                            }

                            if (obj.has("position")) {
                                ct.position = obj.getString("position");
                            }

                            // When present, country must be an object; any other value throws and
                            // ends the remaining parsing.
                            if (obj.has("country")) {
                                JSONObject object = obj.getJSONObject("country");

                                if (object.has("id")) {
                                    ct.countryId = object.getString("id");
                                }
                                if (object.has("name")) {
                                    ct.countryName = object.getString("name");
                                }
                            }

                            if (obj.has("flag")) {
                                ct.flag = obj.getString("flag");
                            }

                            selectedList.add(ct);

                        }
                    }

                    matchData.contestants = selectedList;
                }

                // Penalty shots and regular results share one list, penaltyShot_result entries
                // first and then results entries, each in array order. For example, 2 penalty
                // entries and 3 results give 5 events, with the penalties at index 0 and 1.
                ArrayList<MatchData.MatchEvent> matchEvents = new ArrayList<>();


                if(rootObj.has("penaltyShot_result") && (rootObj.get("penaltyShot_result")) instanceof JSONArray){

                    JSONArray list = rootObj.getJSONArray("penaltyShot_result");

                    for(int i = 0; i < list.length(); i++) {


                        MatchData.MatchEvent event = new MatchData.MatchEvent();

                        // Each array element must be an object; any other element throws, ends
                        // parsing and leaves events unset.
                        JSONObject obj = list.getJSONObject(i);

                        if(obj.has("period_id")) {
                            obj.getString("period_id");
                        }

                        if(obj.has("time")) {
                            event.time = obj.getString("time");
                        }

                        // Object data fills the detailed event fields and plain string data
                        // becomes the event type alone. Any other or missing data yields an event
                        // with only its time.
                        if(obj.has("data") && (obj.get("data") instanceof JSONObject)) {
                            JSONObject dataObj = obj.getJSONObject("data");

                            if(dataObj.has("type")) {
                                event.type = dataObj.getString("type");
                            }

                            if(dataObj.has("text")) {
                                event.text = dataObj.getString("text");
                            }

                            if(dataObj.has("card_type")) {
                                event.cardType = dataObj.getString("card_type");
                            }

                            if(dataObj.has("team")) {
                                event.team = dataObj.getString("team");
                            }

                            if(dataObj.has("player")) {
                                event.player = dataObj.getString("player");
                            }

                            if(dataObj.has("reason")) {
                                event.reason = dataObj.getString("reason");
                            }

                            if(dataObj.has("substitute_type")) {
                                event.substituteType = dataObj.getString("substitute_type");
                            }

                            if(dataObj.has("player_off")) {
                                event.playerOff = dataObj.getString("player_off");
                            }

                            if(dataObj.has("player_on")) {
                                event.playerOn = dataObj.getString("player_on");
                            }

                            if(dataObj.has("goal_type")) {
                                event.goalType = dataObj.getString("goal_type");
                            }

                            if(dataObj.has("scorer")) {
                                event.scorer = dataObj.getString("scorer");
                            }

                            if(dataObj.has("missedPen_type")) {
                                event.missedPenType = dataObj.getString("missedPen_type");
                            }

                            if(dataObj.has("var_type")) {
                                event.varType = dataObj.getString("var_type");
                            }

                            if(dataObj.has("var_issue")) {
                                event.varIssue = dataObj.getString("var_issue");
                            }

                            if(dataObj.has("decision")) {
                                dataObj.getString("decision");
                            }

                            if(dataObj.has("penaltyShot_type")) {
                                event.penaltyShotType = dataObj.getString("penaltyShot_type");
                            }
                        }
                        else if(obj.has("data") && (obj.get("data") instanceof String)) {
                            event.type = obj.getString("data");
                        }

                        matchEvents.add(event);
                    }
                }


                // Uses the same field mapping as the penalty loop above, so a change to event
                // parsing has to be made in both loops.
                if(rootObj.has("results") && (rootObj.get("results")) instanceof JSONArray){

                    JSONArray list = rootObj.getJSONArray("results");

                    for(int i = 0; i < list.length(); i++) {


                        MatchData.MatchEvent event = new MatchData.MatchEvent();

                        JSONObject obj = list.getJSONObject(i);

                        if(obj.has("period_id")) {
                            obj.getString("period_id");
                        }

                        if(obj.has("time")) {
                            event.time = obj.getString("time");
                        }

                        if(obj.has("data") && (obj.get("data") instanceof JSONObject)) {
                            JSONObject dataObj = obj.getJSONObject("data");

                            if(dataObj.has("type")) {
                                event.type = dataObj.getString("type");
                            }

                            if(dataObj.has("text")) {
                                event.text = dataObj.getString("text");
                            }

                            if(dataObj.has("card_type")) {
                                event.cardType = dataObj.getString("card_type");
                            }

                            if(dataObj.has("team")) {
                                event.team = dataObj.getString("team");
                            }

                            if(dataObj.has("player")) {
                                event.player = dataObj.getString("player");
                            }

                            if(dataObj.has("reason")) {
                                event.reason = dataObj.getString("reason");
                            }

                            if(dataObj.has("substitute_type")) {
                                event.substituteType = dataObj.getString("substitute_type");
                            }

                            if(dataObj.has("player_off")) {
                                event.playerOff = dataObj.getString("player_off");
                            }

                            if(dataObj.has("player_on")) {
                                event.playerOn = dataObj.getString("player_on");
                            }

                            if(dataObj.has("goal_type")) {
                                event.goalType = dataObj.getString("goal_type");
                            }

                            if(dataObj.has("scorer")) {
                                event.scorer = dataObj.getString("scorer");
                            }

                            if(dataObj.has("missedPen_type")) {
                                event.missedPenType = dataObj.getString("missedPen_type");
                            }

                            if(dataObj.has("var_type")) {
                                event.varType = dataObj.getString("var_type");
                            }

                            if(dataObj.has("var_issue")) {
                                event.varIssue = dataObj.getString("var_issue");
                            }

                            if(dataObj.has("decision")) {
                                dataObj.getString("decision");
                            }

                            if(dataObj.has("penaltyShot_type")) {
                                event.penaltyShotType = dataObj.getString("penaltyShot_type");
                            }
                        }
                        else if(obj.has("data") && (obj.get("data") instanceof String)) {
                            event.type = obj.getString("data");
                        }

                        matchEvents.add(event);
                    }
                }


                // Assigned only after both arrays parse, so an exception in either loop leaves
                // events unset.
                matchData.events = matchEvents;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Assigned after the try, so a response that failed to parse still replaces match,
            // carrying only the fields reached before the failure.
            match = matchData;
        }
    }


    @Override
    public void onPause() {
        // marks the lifecycle callback as handled for the base fragment
        super.onPause();
        // Asks the bottom view to cancel its tasks while the fragment is paused; onResume starts
        // its feed load again.
        pageBottomView.cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.loadNewsFeed();
    }

    public MatchResultFragment() {
    }

    /**
     * Runs before onCreateView, so matchId is already set when the first loadResults call happens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be hosted by MainActivity; the cast throws for any other host.
        this.activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            matchId = getArguments().getString("match_id");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_match_result, container, false);

        // All views are looked up before loadResults at the end, because the fetch callbacks write
        // to them.
        progressBar = rootView.findViewById(R.id.progressBar);

        resultsList = (RecyclerView) rootView.findViewById(R.id.recycler_main);

        pageTopView = rootView.findViewById(R.id.page_top_view);
        pageBottomView = rootView.findViewById(R.id.page_bottom_view);

        contentLayout = rootView.findViewById(R.id.ll_parent);

        errorView = rootView.findViewById(R.id.error_view);

        matchDate = rootView.findViewById(R.id.text_match_date);

        matchTime = rootView.findViewById(R.id.text_match_time);

        stadium = rootView.findViewById(R.id.text_match_stadium);

        stage= rootView.findViewById(R.id.text_match_stage);

        homeScore = rootView.findViewById(R.id.text_score_home);

        homeTeamName = rootView.findViewById(R.id.text_team_name_home);

        awayScore = rootView.findViewById(R.id.text_score_away);
        awayTeamName = rootView.findViewById(R.id.text_team_name_away);

        homeFlag=rootView.findViewById(R.id.image_flag_home);
        awayFlag=rootView.findViewById(R.id.image_flag_away);

        pageTitle = rootView.findViewById(R.id.page_title);

        currentPeriod = rootView.findViewById(R.id.current_period);


        RecyclerUtils.setScrollOffset(0,50,resultsList);

        // Marks the bottom bar's more button as selected for this screen.
        pageBottomView.setSelected(pageBottomView.moreButton);

        pageTopView.showBackButton();

        // Starts a load each time the view is created, including when the fragment's view is
        // rebuilt after the back stack.
        loadResults(matchId);



        return rootView;
    }

    /**
     * Fetches results for eventId; a null id does nothing. A task still RUNNING is cancelled
     * first, so the earlier request is asked to stop before the new one starts. A finished or
     * pending task is simply replaced.
     */
    public void loadResults(String eventId) {

        if(eventId != null) {

            // The id is appended without encoding as the last query parameter.
            String urlString = "https://sports-api.example/api/v1/results?key=YOUR_API_KEY&user=YOUR_API_USER&id="+eventId;

            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }

            // The task starts immediately and is stored so the next call can cancel it.
            loadTask = new ApiFetchTask(activity, 11011, urlString, resultCallback).execute();
        }
    }
}
