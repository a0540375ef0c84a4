/*
 * Fetches one tournament's match schedule after a stage is chosen and shows it inside an already
 * bound statistics card. ApiFetchTask drives the calls: onStart hides the card's rows behind the
 * progress bar, onResponseData parses the JSON body into StageModel rows kept in matches, and
 * onSuccess restores the rows and redraws them through the adapter's addMatchRows. The parsed list
 * is the only state passed from onResponseData to onSuccess, so the response must be handled
 * before success is reported for new rows to appear.
 */
package app.adapter;

import okhttp3.RequestBody;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.TournamentModel;
import app.net.ApiFetchTask;

public final class ScheduleLoadCallback implements ApiFetchTask.FetchCallback {
    /**
     * The adapter, the holder and the tournament it showed when the popup opened; onSuccess
     * compares these to decide whether the holder still belongs to that tournament.
     */
    public final StatisticsAdapter adapter;
    public final StatisticsAdapter.StatisticsViewHolder viewHolder;
    public final TournamentModel tournament;

    public ScheduleLoadCallback(StatisticsAdapter adapter, StatisticsAdapter.StatisticsViewHolder viewHolder,
                                TournamentModel tournament) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.tournament = tournament;
    }

    /**
     * Null until onResponseData runs; after that, a fresh list of StageModel rows, which is empty
     * when the body has no usable data.
     */
    public ArrayList matches;

    @Override
    public RequestBody getRequestBody() {
        return null;
    }

    @Override
    public void onStart() {
        // Hiding the old rows while loading keeps the previous stage's matches from showing next
        // to the spinner.
        this.viewHolder.detailLayout.setVisibility(View.GONE);
        this.viewHolder.progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSuccess() {
        this.viewHolder.detailLayout.setVisibility(View.VISIBLE);
        this.viewHolder.progressBar.setVisibility(View.GONE);
        // If parsing failed, matches is an empty list, so the card is cleared instead of left
        // unchanged. A card recycled for another tournament since the choice keeps its own rows.
        int position = viewHolder.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION && adapter.items.get(position) == tournament) {
            adapter.addMatchRows(viewHolder.detailLayout, this.matches);
        }
    }

    @Override
    public void onFailure(String str) {

    }

    @Override
    public void onClearCache() {
    }

    @Override
    public void onResponseData(String str) {

        ArrayList list = new ArrayList();
        // A JSONException, such as a body that is not JSON or a field of the wrong type, ends
        // parsing; rows added before it stay in the list, which is still stored below.
        try {
            JSONObject jObj = new JSONObject(str);

            if (jObj.has("data") && (jObj.get("data") instanceof JSONObject)) {
                JSONObject list_object = jObj.getJSONObject("data");

                if (list_object.has("matches")) {
                    org.json.JSONArray rounds = list_object.getJSONArray("matches");
                    ArrayList temp = new ArrayList();
                    // Each array entry becomes one StageModel whether or not it has matchInfo;
                    // entries without it carry only the score fields.
                    for (int b = 0; b < rounds.length(); b++) {
                        JSONObject c = rounds.getJSONObject(b);
                        TournamentModel.StageModel ls = new TournamentModel.StageModel();

                        if (c.has("matchInfo")) {
                            JSONObject md = c.getJSONObject("matchInfo");
                            if (md.has("id")) {
                                ls.id = md.getString("id");
                            }
                            if (md.has("date")) {
                                String matchDate = md.getString("date");
                            }
                            if (md.has("time")) {
                                String matchTime = md.getString("time");
                            }
                            if (md.has("week")) {
                                // Week and stage name are both kept; addMatchRows shows the week
                                // when it is non-empty and falls back to the stage name.
                                ls.week = md.getString("week");
                            }
                            if (md.has("stage")) {
                                JSONObject stageObj = md.getJSONObject("stage");
                                if (stageObj.has("id")) {
                                    String stageId = stageObj.getString("id");
                                }
                                if (stageObj.has("startDate")) {
                                    String startDate = stageObj.getString("startDate");
                                }
                                if (stageObj.has("endDate")) {
                                    String endDate = stageObj.getString("endDate");
                                }
                                if (stageObj.has("name")) {
                                    ls.stageName = stageObj.getString("name");
                                }
                            }
                            if (md.has("arabic_date")) {
                                ls.arabicDate = md.getString("arabic_date");
                            }

                            // Contestants keep the order of the JSON array; addMatchRows places
                            // each one by its position field, home or other.
                            if (md.has("contestant")) {
                                org.json.JSONArray team = md.getJSONArray("contestant");
                                ArrayList<TournamentModel.ContestantModel> teamList = new ArrayList<>();
                                for (int h = 0; h < team.length(); h++) {
                                    JSONObject ht = team.getJSONObject(h);
                                    TournamentModel.ContestantModel teams = new TournamentModel.ContestantModel();
                                    if (ht.has("id")) {
                                        teams.id = ht.getString("id");
                                    }

                                    if (ht.has("name")) {
                                        teams.name = ht.getString("name");
                                    }

                                    if (ht.has("position")) {
                                        teams.position = ht.getString("position");
                                    }

                                    if (ht.has("flag")) {
                                        teams.flag = ht.getString("flag");
                                    }

                                    if (ht.has("code")) {
                                        teams.code = ht.getString("code");
                                    }

                                    teamList.add(teams);
                                }
                                ls.contestants = teamList;
                            }
                        }
                        // hasScore is true only for an object-valued total_score, so
                        // {"home":"2","away":"1"} gives homeScore "2" and awayScore "1". A null or
                        // missing total_score sets it false, and the score views are then hidden.
                        if (c.has("total_score") && (c.get("total_score") instanceof JSONObject)) {
                            ls.hasScore = true;
                            JSONObject result_info = c.getJSONObject("total_score");
                            if (result_info.has("home")) {
                                String homeScore = result_info.getString("home");
                                ls.homeScore = homeScore;
                            }

                            if (result_info.has("away")) {
                                String awayScore = result_info.getString("away");
                                ls.awayScore = awayScore;
                            }

                        } else {
                            ls.hasScore = false;
                        }
                        temp.add(ls);
                        list.add(ls);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned after the catch, so matches is never left null once a response has been
        // handled.
        this.matches = list;
    }
}
