/*
 * Lists polls; each row holds a nested PollCardAdapter for that poll's questions, and a row's
 * submit sends its answers to the server. The submit handler turns the shared answer map into a
 * JSON array of question and answer pairs. It then starts an ApiFetchTask whose PollSubmitCallback
 * posts the array and updates the card. An empty map instead shows a toast asking the user to pick
 * an answer.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.Constants;
import app.model.ContentModel;
import app.model.MediaItem;
import app.net.ApiFetchTask;

import com.google.common.collect.Lists;
import com.my.tv.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PollListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    public final List<MediaItem> polls;

    public PollListAdapter(MainActivity activity, ArrayList<MediaItem> polls) {
        this.context = activity;
        this.polls = polls;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_main_poll, parent, false);
        return new PollListHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof PollListHolder)) return;

        PollListHolder h = (PollListHolder) holder;
        MediaItem item = polls.get(position);

        // Set background color
        int bgColor = context.getResources().getColor(R.color.news_bg_color);
        // The background is set on every bind before the type check, so even rows that are not
        // polls get it.
        h.layout.setBackgroundColor(bgColor);

        // Rows whose item is not a ContentModel get only the background and keep any nested
        // adapter from a previous bind.
        if (item instanceof ContentModel) {
            ContentModel pollContent = (ContentModel) item;
            ArrayList<MediaItem> pollList = pollContent.children;

            // A new card adapter and thus a new empty answer map is made on each bind, so a row
            // rebound by notifyDataSetChanged after a submit starts with no picks.
            PollCardAdapter adapter = new PollCardAdapter(
                    context,
                    pollList,
                    pollContent,
                    (cardHolder, pollItem, answers) -> {

                        // A null or empty map stops here with the toast, so no request is made.
                        if (answers == null || answers.size() <= 0) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.please_select_answer),
                                    Toast.LENGTH_LONG
                            ).show();
                            return;
                        }

                        String jsonString = "";

                        try {
                            JSONArray jsonArray = new JSONArray();
                            // Keys are copied to a list to index them in the map's insertion
                            // order; e.g. picks q1 to a3 then q2 to a1 give
                            // [{"question_id":"q1","answer_id":"a3"},{"question_id":"q2","answer_id":"a1"}].
                            List<String> keys = Lists.newArrayList(answers.keySet());

                            for (int i = 0; i < keys.size(); i++) {
                                String questionId = keys.get(i);
                                // Values must be Strings; any other type throws
                                // ClassCastException, which the JSONException handler does not
                                // catch.
                                String answerId = (String) answers.get(questionId);

                                JSONObject json = new JSONObject();
                                json.put("question_id", questionId);
                                json.put("answer_id", answerId);
                                jsonArray.put(json);
                            }

                            // Gives the compact JSON text of the array.
                            jsonString = String.valueOf(jsonArray);

                            int debugLevel = Constants.LOG_LEVEL;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If building the JSON failed the string is still empty and nothing is
                        // sent.
                        if (!TextUtils.isEmpty(jsonString)) {

                            int debugLevel = Constants.LOG_LEVEL;

                            String pollUrl = "https://api.media-host.example/analytics/index.php/endpoint/poll/poll_submittion?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID";

                            // execute starts the task; the callback carries the card holder, the
                            // question group and the JSON so it can build the form and update that
                            // card.
                            new ApiFetchTask(
                                    context,
                                    11111,
                                    pollUrl,
                                    new PollSubmitCallback(
                                            PollListAdapter.this,
                                            cardHolder,
                                            pollItem,
                                            jsonString
                                    )
                            ).execute();
                        }
                    });

            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(h.pollRecycler.getContext(), LinearLayoutManager.VERTICAL, false);

            h.pollRecycler.setLayoutManager(layoutManager);
            h.pollRecycler.setAdapter(adapter);
        }
    }

    @Override
    public final int getItemCount() {
        return polls.size();
    }

    // ---------------- ViewHolder ----------------

    public final class PollListHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout;
        public final RecyclerView pollRecycler;

        public PollListHolder(View view) {
            // Views are looked up once per inflated row.
            super(view);
            layout = view.findViewById(R.id.rl_parent);
            pollRecycler = view.findViewById(R.id.category_recycler);
        }
    }
}
