/*
 * Shows a program schedule in two stages: one fetch gets the live channel list, and when its first
 * entry is a MatchDetailModel a second fetch gets that channel's schedule. Each ApiFetchTask
 * reports through one of two callback objects, where onResponseData parses the body into a field
 * (channels or schedulesByKey) and onSuccess then reads that field to fill a recycler or show the
 * error view. Both fetches share loadTask, so starting the schedule fetch cancels a task still
 * running there. The channels go into liveRecycler, and the programs of the first date key go into
 * mainRecycler with dateText showing that key.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import ae.admedia.ADMCSport.R;
import app.adapter.Callbacks;
import app.adapter.LiveAdapter;
import app.content.ContentJsonParser;
import app.content.Constants;
import app.model.MatchDetailModel;
import app.model.MediaItem;
import app.model.ProgramModel;
import app.net.ApiFetchTask;
import app.util.RecyclerUtils;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends Fragment {

    public PageBottomView bottomPageView;
    public PageTopView topPageView;
    public ProgressBar progressBar;
    /**
     * Wraps the loaded content; hidden while the channel list loads and when the channel fetch
     * fails or returns nothing.
     */
    public LinearLayout contentLayout;

    public RecyclerView mainRecycler;
    public RecyclerView liveRecycler;

    /**
     * Shared by both callbacks for no-data and failure messages; each case decides on its own
     * whether the retry button shows.
     */
    public ErrorView errorView;
    public RelativeLayout dateLayout;
    public TextView dateText;

    public PopupWindow datePopup;
    /**
     * Set by liveChannelsCallback.onResponseData; item 0 decides which channel's schedule is
     * fetched first.
     */
    public List<MediaItem> channels;
    /**
     * Date key to programs, rebuilt on each schedule response as a LinkedHashMap so key order
     * follows parse order; only non-empty lists are stored.
     */
    public HashMap<String, List<MediaItem>> schedulesByKey;

    /**
     * Most recently started fetch, channel list or schedule; loadSchedule checks it to cancel a
     * task that is still running.
     */
    public AsyncTask<Void, Void, Integer> loadTask;

    /**
     * Host activity cast in onCreate; used as the context for both fetch tasks, the adapters and
     * string lookups.
     */
    public MainActivity activity;

    /**
     * Index 0, used as the channel picked first, as the date key shown first, and for both scroll
     * offset arguments of liveRecycler.
     */
    public static final int DEFAULT_POSITION = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Stops the bottom view's background work while the fragment is paused; onResume starts
        // its feed again, so the two calls stay paired.
        bottomPageView.cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first included, which comes after onCreateView has looked up
        // bottomPageView.
        bottomPageView.loadNewsFeed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not a MainActivity; every later use of activity
        // assumes this cast held.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        // All lookups come before loadLiveChannels below, since that call and its callbacks touch
        // progressBar, contentLayout and errorView.
        progressBar = view.findViewById(R.id.progressBar);
        mainRecycler = view.findViewById(R.id.recycler_main);
        liveRecycler = view.findViewById(R.id.recycler_live);
        topPageView = view.findViewById(R.id.page_top_view);
        bottomPageView = view.findViewById(R.id.page_bottom_view);
        contentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);

        dateLayout = view.findViewById(R.id.rl_date);
        dateText = view.findViewById(R.id.text_date);

        // Taps on the date area go to FilterButtonListener, which is given this fragment.
        dateLayout.setOnClickListener(new FilterButtonListener(this));

        RecyclerUtils.setScrollOffset(0, 50, mainRecycler);

        bottomPageView.setSelected(bottomPageView.moreButton);
        topPageView.showBackButton();
        // Starts the channel fetch each time the view is created; the schedule fetch follows from
        // its success.
        loadLiveChannels();
        return view;
    }

    public final void loadLiveChannels() {
        // Shows the spinner before the task runs; liveChannelsCallback.onStart sets the same two
        // views and also hides errorView.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // Kept in loadTask so a later loadSchedule can cancel it while it is still running.
        loadTask = new ApiFetchTask(activity, (11011), "https://api.example/analytics/index.php/plus/live_channels?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&mixed=true&info=true&need_playback=yes&app_id=YOUR_APP_ID", liveChannelsCallback).execute();
    }

    /**
     * Static helper that takes the fragment explicitly: it logs a screen view named after the
     * channel title, then replaces loadTask with a schedule fetch for the given channel id.
     */
    public static void loadSchedule(ScheduleFragment fragment, MatchDetailModel matchDetailModel, String id) {
        // Fixed prefix plus the channel's title, used as the logged screen name.
        String screenName = "Demo TV - \u062c\u062f\u0648\u0644 \u0627\u0644\u0628\u0631\u0627\u0645\u062c - " + matchDetailModel.title;

        // The id is appended as-is at the end of the query string.
        String url = "https://api.example/analytics/index.php/plus/GetSchedule?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&channel_id=" + id;

        // The bundle is filled but not passed on.
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "screen");
        bundle.putString("item_name", screenName);
        Constants.logScreenView(FirebaseAnalytics.getInstance(fragment.activity), fragment.getClass().getSimpleName(), screenName);

        // Only a task still RUNNING is cancelled; a PENDING or FINISHED one is simply replaced
        // below. A cancelled AsyncTask calls onCancelled instead of onPostExecute, and
        // cancel(true) may interrupt its worker thread.
        if (fragment.loadTask != null && fragment.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            fragment.loadTask.cancel(true);
        }

        // The result arrives through scheduleCallback, which fills schedulesByKey and then calls
        // showScheduleList.
        fragment.loadTask = new ApiFetchTask(fragment.activity, (11011), url, fragment.scheduleCallback).execute();
    }

    public static void showScheduleList(ScheduleFragment fragment, List<MediaItem> scheduleList) {
        // The spinner is hidden on both branches.
        fragment.progressBar.setVisibility(View.GONE);
        // Null or empty input takes the else branch, which hides the list and shows the no-data
        // text with the retry hidden; the one caller here passes a list from schedulesByKey, where
        // empty lists are never stored.
        if (scheduleList != null && scheduleList.size() > 0) {
            fragment.contentLayout.setVisibility(View.VISIBLE);
            fragment.mainRecycler.setVisibility(View.VISIBLE);
            // A fresh adapter over the given list is built on every call instead of updating the
            // previous one.
            Callbacks callbacks = new Callbacks(fragment.activity, scheduleList, false, new NoOpListener());
            // The layout manager must be set before the adapter, so the recycler has one when it
            // binds items.
            fragment.mainRecycler.setLayoutManager(new LinearLayoutManager(fragment.activity, LinearLayoutManager.VERTICAL, false));
            fragment.mainRecycler.setAdapter(callbacks);
        } else {
            fragment.mainRecycler.setVisibility(View.GONE);
            fragment.errorView.messageText.setText(fragment.activity.getString(R.string.str_no_data_found));
            fragment.errorView.retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Channel-list callback: onResponseData parses the body into channels, and onSuccess reads
     * channels to start the schedule fetch and fill liveRecycler.
     */
    public final ApiFetchTask.FetchCallback liveChannelsCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onStart() {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess() {
            // Reads channels as last set by onResponseData; null or empty goes to the error branch
            // with a retry.
            if (channels != null && channels.size() > 0) {

                MediaItem mediaItem = channels.get(DEFAULT_POSITION);
                // Only a MatchDetailModel gives loadSchedule its title and id; any other first
                // item runs neither branch, so the views keep the state onStart set.
                if (mediaItem instanceof MatchDetailModel) {

                    MatchDetailModel matchDetailModel = (MatchDetailModel) mediaItem;
                    // Starts the schedule fetch for item 0 now, while the channel row below is
                    // still being set up.
                    loadSchedule(ScheduleFragment.this, matchDetailModel, matchDetailModel.id);
                    List<MediaItem> list = channels;

                    if (list != null && list.size() > 0) {
                        contentLayout.setVisibility(View.VISIBLE);
                        LiveAdapter liveAdapter = new LiveAdapter(activity, list, new ItemClickListener2(ScheduleFragment.this));
                        // Span count equals the number of channels, so the vertical grid puts them
                        // all in one row; for example, 4 channels give 4 columns in a single row.
                        liveRecycler.setLayoutManager(new GridLayoutManager(activity, list.size()));
                        RecyclerUtils.setScrollOffset(DEFAULT_POSITION, DEFAULT_POSITION, liveRecycler);
                        liveRecycler.setAdapter(liveAdapter);

                        // SelectItemRunnable gets the fragment and the new adapter and runs 500 ms
                        // later through a Handler on the calling thread's looper.
                        new Handler().postDelayed(new SelectItemRunnable(ScheduleFragment.this, liveAdapter), 500);

                    } else {
                        contentLayout.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                        errorView.retryButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // No channels: show the no-data text with a retry that runs the channel fetch
                // again.
                contentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadLiveChannels();
                    }
                });
            }
        }

        @Override
        public void onFailure(String message) {
            // Shows the task's message as given; the retry again starts from the channel list.
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorView.messageText.setText(message);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadLiveChannels();
                }
            });
        }

        @Override
        public void onClearCache() {
        }

        @Override
        public RequestBody getRequestBody() {
            // No request body is supplied for this fetch.
            return null;
        }

        @Override
        public void onResponseData(String data) {
            // Stores the parsed list for onSuccess; a later response replaces it entirely.
            List<MediaItem> list = ContentJsonParser.parseChannels(data, true);
            ScheduleFragment.this.channels = list;
        }
    };

    /**
     * Schedule callback: onResponseData groups programs by date key into schedulesByKey, and
     * onSuccess shows the list of the first key.
     */
    public final ApiFetchTask.FetchCallback scheduleCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onStart() {
            // Unlike the channel callback, contentLayout is left as it is; only mainRecycler hides
            // while the schedule loads.
            mainRecycler.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);}

        @Override
        public void onSuccess() {
            // The map comes from onResponseData as a LinkedHashMap, so its key set keeps parse
            // order and index 0 is the first date key parsed.
            HashMap<String, List<MediaItem>> hashMap = schedulesByKey;
            if (hashMap != null) {
                Set<String> keySet = hashMap.keySet();
                List<String> strList = new ArrayList<>();
                // Copies the keys into a list so the first one can be taken by index.
                strList.addAll(keySet);

                if (strList.size() > 0) {
                    // Example: keys parsed as d1 then d2 show d1's programs and put d1 in
                    // dateText; had d1's array been empty it would not be stored, and d2 would
                    // come first.
                    showScheduleList(ScheduleFragment.this, schedulesByKey.get(String.valueOf(strList.get(DEFAULT_POSITION))));
                    dateText.setText(String.valueOf(strList.get(DEFAULT_POSITION)));
                    // Returning skips the no-data block below, which is reached for a null map or
                    // one with no keys.
                    return;
                }
            }
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            mainRecycler.setVisibility(View.GONE);
            errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
            errorView.retryButton.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String message) {
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            mainRecycler.setVisibility(View.GONE);
            errorView.messageText.setText(message);
            // Unlike the no-data case the retry shows here; it reloads the channel list, which
            // then fetches the schedule of channel 0 again.
            errorView.retryButton.setVisibility(View.VISIBLE);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadLiveChannels();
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
        public void onResponseData(String data) {
            // Groups the programs by their date key; most fields are only read, not kept.
            HashMap<String, List<MediaItem>> mScheduleList = new LinkedHashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    // Each top-level key is taken as a date key; values that are not arrays are
                    // skipped.
                    String date = keys.next();
                    if (jsonObject.has(date)) {
                        Object obj = jsonObject.get(date);
                        if (obj instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray(date);
                            List<MediaItem> programList = new ArrayList();

                            for (int index = 0; index < jsonArray.length(); index++) {
                                // An element that is not an object throws here and ends the whole
                                // parse in the catch below.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                                // Each key is checked with has first, so a missing key leaves the
                                // field at its default; the keys copied into the model are id,
                                // img, title, start_time, publish, geo_countries, geo_status and
                                // episode_number, with cat_thumbnail as a fallback.
                                ProgramModel program = new ProgramModel();
                                if (jsonObject1.has("id"))
                                    program.id = jsonObject1.getString("id");

                                if (jsonObject1.has("url"))
                                    jsonObject1.getString("url");

                                if (jsonObject1.has("img"))
                                    program.thumbnail = jsonObject1.getString("img");

                                if (jsonObject1.has("app_img"))
                                    jsonObject1.getString("app_img");

                                if (jsonObject1.has("img_wide"))
                                    jsonObject1.getString("img_wide");

                                if (jsonObject1.has("title"))
                                    jsonObject1.getString("title");

                                if (jsonObject1.has("title"))
                                    program.title = jsonObject1.getString("title");

                                if (jsonObject1.has("title_en"))
                                    jsonObject1.getString("title_en");

                                if (jsonObject1.has("description_ar"))
                                    jsonObject1.getString("description_ar");

                                if (jsonObject1.has("description_en"))
                                    jsonObject1.getString("description_en");

                                if (jsonObject1.has("recorder_date"))
                                    jsonObject1.getString("recorder_date");

                                if (jsonObject1.has("meta_keywords"))
                                    jsonObject1.getString("meta_keywords");

                                if (jsonObject1.has("first_start"))
                                    jsonObject1.getString("first_start");

                                if (jsonObject1.has("start_time"))
                                    program.type = jsonObject1.getString("start_time");

                                if (jsonObject1.has("stop_time"))
                                    jsonObject1.getString("stop_time");

                                if (jsonObject1.has("duration"))
                                    jsonObject1.getString("duration");

                                if (jsonObject1.has("islocked"))
                                    jsonObject1.getString("islocked");

                                if (jsonObject1.has("isPage"))
                                    jsonObject1.getString("isPage");

                                if (jsonObject1.has("isReady"))
                                    jsonObject1.getString("isReady");

                                if (jsonObject1.has("tags"))
                                    jsonObject1.getString("tags");

                                if (jsonObject1.has("parent_id"))
                                    jsonObject1.getString("parent_id");

                                if (jsonObject1.has("bitrates"))
                                    jsonObject1.getString("bitrates");

                                if (jsonObject1.has("smil"))
                                    jsonObject1.getString("smil");

                                if (jsonObject1.has("youtube_link"))
                                    jsonObject1.getString("youtube_link");

                                if (jsonObject1.has("youtube_views"))
                                    jsonObject1.getString("youtube_views");

                                if (jsonObject1.has("wowza_views"))
                                    jsonObject1.getString("wowza_views");

                                if (jsonObject1.has("today_views"))
                                    jsonObject1.getString("today_views");

                                if (jsonObject1.has("publish_time"))
                                    jsonObject1.getString("publish_time");

                                if (jsonObject1.has("category_id"))
                                    jsonObject1.getString("category_id");

                                if (jsonObject1.has("vip"))
                                    jsonObject1.getString("vip");

                                if (jsonObject1.has("vod"))
                                    jsonObject1.getString("vod");

                                if (jsonObject1.has("catchup"))
                                    jsonObject1.getString("catchup");

                                if (jsonObject1.has("edited"))
                                    jsonObject1.getString("edited");

                                if (jsonObject1.has("smartTV"))
                                    jsonObject1.getString("smartTV");

                                if (jsonObject1.has("publish"))
                                    program.time = jsonObject1.getString("publish");

                                if (jsonObject1.has("featured"))
                                    jsonObject1.getString("featured");

                                if (jsonObject1.has("premium"))
                                    jsonObject1.getString("premium");

                                if (jsonObject1.has("geo_countries"))
                                    program.startTime = jsonObject1.getString("geo_countries");

                                if (jsonObject1.has("geo_status"))
                                    program.link = jsonObject1.getString("geo_status");

                                if (jsonObject1.has("channel_id"))
                                    jsonObject1.getString("channel_id");

                                if (jsonObject1.has("order"))
                                    jsonObject1.getString("order");

                                if (jsonObject1.has("schedule"))
                                    jsonObject1.getString("schedule");

                                if (jsonObject1.has("eschedule"))
                                    jsonObject1.getString("eschedule");

                                if (jsonObject1.has("deleted"))
                                    jsonObject1.getString("deleted");

                                if (jsonObject1.has("create_time"))
                                    jsonObject1.getString("create_time");

                                if (jsonObject1.has("update_time"))
                                    jsonObject1.getString("update_time");

                                if (jsonObject1.has("user_id"))
                                    jsonObject1.getString("user_id");

                                if (jsonObject1.has("geo_zone"))
                                    jsonObject1.getString("geo_zone");

                                if (jsonObject1.has("protected"))
                                    jsonObject1.getString("protected");

                                if (jsonObject1.has("genre_id"))
                                    jsonObject1.getString("genre_id");

                                if (jsonObject1.has("autoplay"))
                                    jsonObject1.getString("autoplay");

                                if (jsonObject1.has("external_url"))
                                    jsonObject1.getString("external_url");

                                if (jsonObject1.has("meta_keywords"))
                                    jsonObject1.getString("meta_keywords");

                                if (jsonObject1.has("author_id"))
                                    jsonObject1.getString("author_id");

                                if (jsonObject1.has("production_year"))
                                    jsonObject1.getString("production_year");

                                if (jsonObject1.has("language"))
                                    jsonObject1.getString("language");

                                if (jsonObject1.has("created_by"))
                                    jsonObject1.getString("created_by");

                                if (jsonObject1.has("reporter_id"))
                                    jsonObject1.getString("reporter_id");

                                if (jsonObject1.has("shub_id"))
                                    jsonObject1.getString("shub_id");

                                if (jsonObject1.has("group_tags"))
                                    jsonObject1.getString("group_tags");

                                if (jsonObject1.has("from_featured"))
                                    jsonObject1.getString("from_featured");

                                if (jsonObject1.has("to_featured"))
                                    jsonObject1.getString("to_featured");

                                if (jsonObject1.has("featured_schedule"))
                                    jsonObject1.getString("featured_schedule");

                                if (jsonObject1.has("subtitles"))
                                    jsonObject1.getString("subtitles");

                                if (jsonObject1.has("api"))
                                    jsonObject1.getString("api");

                                if (jsonObject1.has("mobile_app"))
                                    jsonObject1.getString("mobile_app");

                                if (jsonObject1.has("mango_user_id"))
                                    jsonObject1.getString("mango_user_id");

                                if (jsonObject1.has("external_playback"))
                                    jsonObject1.getString("external_playback");

                                if (jsonObject1.has("cat_id"))
                                    jsonObject1.getString("cat_id");

                                if (jsonObject1.has("cat_en"))
                                    jsonObject1.getString("cat_en");

                                if (jsonObject1.has("cat_ar"))
                                    jsonObject1.getString("cat_ar");

                                if (jsonObject1.has("atv_thumbnail"))
                                    jsonObject1.getString("atv_thumbnail");

                                // getInt throws JSONException when the value cannot be coerced to
                                // an int, which drops this date and every later one from the
                                // result.
                                if (jsonObject1.has("position"))
                                    jsonObject1.getInt("position");

                                if (jsonObject1.has("episode_number"))
                                    program.episodeNumber = jsonObject1.getString("episode_number");

                                // Used only when img was absent or came back as the text "null",
                                // which getString returns for a JSON null; for example, img null
                                // with cat_thumbnail x gives thumbnail x, while img y keeps y.
                                if (jsonObject1.has("cat_thumbnail")) {
                                    if (program.thumbnail == null || program.thumbnail.equals("null"))
                                        program.thumbnail = jsonObject1.getString("cat_thumbnail");

                                }
                                programList.add(program);
                            }
                            // Dates with empty arrays are left out, so every stored list holds at
                            // least one program.
                            if (programList.size() > 0)
                                mScheduleList.put(date, programList);
                        }
                    }
                }
            } catch (JSONException jsonException) {
                // Parsing stops at the first error; dates stored before it are kept.
                jsonException.printStackTrace();
            }
            // Assigned even after an error, so a parse that fails before storing any date leaves
            // an empty map, which onSuccess treats as no data.
            ScheduleFragment.this.schedulesByKey = mScheduleList;
        }
    };
}
