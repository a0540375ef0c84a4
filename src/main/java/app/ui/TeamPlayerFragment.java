/*
 * Shows a team page made of a name, a flag image and a one-entry list built from a single TeamInfo
 * fetched by team id. onCreate reads the id and name from the arguments. onCreateView binds the
 * views, shows the passed name as the title and calls loadTeam. ApiFetchTask then drives
 * TeamPlayerCallback: onResponseData parses the JSON into team, and onSuccess renders it. loadTeam
 * cancels an earlier fetch that is still running, and the error view's retry button calls loadTeam
 * again.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import ae.admedia.ADMCSport.R;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.PlayerAdapter2;
import app.content.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import app.model.TeamInfo;
import app.net.ApiFetchTask;
import app.util.RecyclerUtils;
import okhttp3.RequestBody;

public class TeamPlayerFragment extends androidx.fragment.app.Fragment {
    
    public static final int INITIAL_INDEX = 0;
    public String teamName;
    public String teamId;
    public PageTopView pageTopView;
    public PageBottomView pageBottomView;
    public ProgressBar progressBar;
    public RecyclerView recyclerMain;
    public LinearLayout contentLayout;
    public ErrorView errorView;
    public TeamInfo team;
    public TextView titleText;
    public ImageView clubImage;
    /**
     * Handle on the latest fetch, kept so a new loadTeam can cancel a running one.
     */
    public AsyncTask<Void, Void, Integer> loadTask;

    /**
     * One shared instance reports every fetch into this fragment's views.
     */
    public class TeamPlayerCallback implements ApiFetchTask.FetchCallback {
        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onStart() {
            // While loading, the content is hidden behind the spinner and any earlier error is
            // cleared.
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String message) {
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            recyclerMain.setVisibility(View.GONE);
            errorView.messageText.setText(message);
            errorView.retryButton.setVisibility(View.VISIBLE);
            // Retry refetches with the same teamId, with its button made visible again.
            errorView.retryButton.setOnClickListener(view -> loadTeam());
        }

        @Override
        public void onSuccess() {
            progressBar.setVisibility(View.GONE);
            // A null team only hides the spinner and leaves content and error hidden. Since
            // onResponseData always stores a team, this happens only when no response was parsed.
            if(team != null) {
                contentLayout.setVisibility(View.VISIBLE);
                titleText.setText(team.name);

                String imageUrl = team.flag;
                // A flag path without "http", such as one starting with "//", gains the "https:"
                // scheme. A null value is passed on unchanged.
                if(imageUrl != null && !imageUrl.contains("http")) {
                    imageUrl = "https:" + imageUrl;
                }
                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                // The default flag doubles as placeholder and error image, so a missing or failing
                // flag still shows something.
                options.error(R.drawable.default_flag);
                options.placeholder(R.drawable.default_flag);
                Glide.with(activity).load(imageUrl).apply(options).into(clubImage);

                // The list holds only the parsed team, so the adapter always receives exactly one
                // entry.
                ArrayList<TeamInfo> list = new ArrayList<>();
                list.add(team);
                if(list.size() > 0) {
                    // onFailure hides the list, so a retry that succeeds shows it again.
                    recyclerMain.setVisibility(View.VISIBLE);
                    PlayerAdapter2 adapter = new PlayerAdapter2(activity, list);
                    // A new vertical layout manager is attached on every success, along with a new
                    // adapter.
                    recyclerMain.setLayoutManager(new LinearLayoutManager(recyclerMain.getContext(), LinearLayoutManager.VERTICAL, false));
                    recyclerMain.setAdapter(adapter);
                }
                else {
                    recyclerMain.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.retryButton.setVisibility(View.GONE);
                    errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                }

                // The analytics item name is a fixed prefix followed by the parsed team name.
                String itemName = "TV App - \u0645\u0639\u0644\u0648\u0645\u0627\u062a \u0627\u0644\u0641\u0631\u064a\u0642 - " + team.name;
                if(Constants.LOG_LEVEL > 1) {
                }
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                // The screen view is logged under this class's simple name.
                Constants.logScreenView(FirebaseAnalytics.getInstance(activity), TeamPlayerFragment.this.getClass().getSimpleName(), itemName);
            }
        }

        @Override
        public void onResponseData(String response) {
            // A fresh TeamInfo per response keeps data from an earlier fetch out; keys missing
            // from the JSON leave their fields at defaults.
            TeamInfo team = new TeamInfo();

            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only an object under "data" is read; any other shape yields a team whose name,
                // flag and players are not set.
                if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject) {
                    JSONObject dataValue = jsonObject.getJSONObject("data");
                    if (dataValue.has("contestantId")) {
                        String contestantId = dataValue.getString("contestantId");
                    }

                    if (dataValue.has("contestantName")) {
                        // The team name comes from "contestantName", which replaces the argument
                        // name in the title on success.
                        team.name = dataValue.getString("contestantName");
                    }

                    if (dataValue.has("contestantShortName")) {
                        String shortName = dataValue.getString("contestantShortName");
                    }

                    if (dataValue.has("contestant_flag")) {
                        team.flag = dataValue.getString("contestant_flag");
                    }

                    // players is assigned only when "person" is an array; otherwise the field
                    // keeps its default.
                    if (dataValue.has("person") && dataValue.get("person") instanceof JSONArray) {
                        ArrayList<TeamInfo.TeamPlayer> players = new ArrayList<>();

                        JSONArray personArray = dataValue.getJSONArray("person");
                        for (int i = 0; i < personArray.length(); i++) {
                            // A non-object element throws JSONException, which ends parsing. The
                            // players list is then never assigned, while name and flag keep their
                            // values.
                            JSONObject personObject = personArray.getJSONObject(i);
                            TeamInfo.TeamPlayer player = new TeamInfo.TeamPlayer();

                            if (personObject.has("id")) {
                                String id = personObject.getString("id");
                            }

                            if (personObject.has("firstName")) {
                                player.firstName = personObject.getString("firstName");
                            }

                            if (personObject.has("lastName")) {
                                String lastName = personObject.getString("lastName");
                            }

                            if (personObject.has("matchName")) {
                                String name = personObject.getString("matchName");
                            }

                            if (personObject.has("nationality")) {
                                player.nationality = personObject.getString("nationality");
                            }

                            if (personObject.has("nationalityId")) {
                                String specifiedNationalityId = personObject.getString("nationalityId");
                            }

                            if (personObject.has("position")) {
                                player.position = personObject.getString("position");
                            }

                            if (personObject.has("type")) {
                                player.type = personObject.getString("type");
                            }

                            if (personObject.has("dateOfBirth")) {
                                player.dateOfBirth = personObject.getString("dateOfBirth");
                            }

                            if (personObject.has("placeOfBirth")) {
                                player.placeOfBirth = personObject.getString("placeOfBirth");
                            }

                            if (personObject.has("countryOfBirth")) {
                                String specifiedCountryOfBirth = personObject.getString("countryOfBirth");
                            }

                            if (personObject.has("countryOfBirthId")) {
                                String specifiedCountryOfBirthId = personObject.getString("countryOfBirthId");
                            }

                            if (personObject.has("height")) {
                                player.height = personObject.getString("height");
                            }

                            if (personObject.has("weight")) {
                                String weight = personObject.getString("weight");
                            }

                            if (personObject.has("foot")) {
                                player.foot = personObject.getString("foot");
                            }

                            if (personObject.has("person_img")) {
                                player.personImage = personObject.getString("person_img");
                            }

                            // Every array element becomes a player, even one with none of the
                            // known keys.
                            players.add(player);
                        }
                        team.players = players;
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stored after the try block, so a parse failure still replaces team with a non-null
            // object.
            TeamPlayerFragment.this.team = team;
        }

        @Override
        public void onClearCache() {

        }
    }

    /**
     * A single callback is reused by every task loadTeam starts.
     */
    public final TeamPlayerCallback callback = new TeamPlayerCallback();


    @Override
    public final void onPause() {
        super.onPause();
        // Bottom-bar work is cancelled on pause and restarted in onResume.
        pageBottomView.cancelTasks();
    }

    @Override
    public final void onResume() {
        super.onResume();
        pageBottomView.loadNewsFeed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be MainActivity.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            this.teamId = getArguments().getString("team_id");
            this.teamName = getArguments().getString("team_name");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_player, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerMain = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        contentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);
        titleText = view.findViewById(R.id.page_title);
        clubImage = view.findViewById(R.id.club_image);

        RecyclerUtils.setScrollOffset(0, 50, recyclerMain);
        pageBottomView.setSelected(pageBottomView.moreButton);
        pageTopView.showBackButton();

        // The title shows the argument name until onSuccess replaces it with the parsed name.
        titleText.setText(teamName);
        loadTeam();

        return view;
    }

    /**
     * Host activity, set in onCreate and used for strings, Glide and fetches.
     */
    public MainActivity activity;

    /**
     * With a null teamId nothing is fetched and the page keeps its initial state.
     */
    public final void loadTeam() {
        if(teamId != null) {
            String url = "https://teams.example/api/v1/team?key=YOUR_TEAM_API_KEY&user=api_user&id=" + teamId;
            if(Constants.LOG_LEVEL > 1) {
            }
            // Only a task in the RUNNING state is cancelled, with interruption allowed.
            if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
            // execute() returns the task itself, which is kept for the cancellation check on the
            // next call.
            loadTask = new ApiFetchTask(activity, 11011, url, callback).execute();
        }

    }
}
