/*
 * Shows a list of polls fetched from a remote endpoint, with a progress bar while loading and an
 * error view on failure or when nothing comes back. onCreateView binds the views and calls
 * loadPolls, which runs an ApiFetchTask with pollCallback. The callback's onResponseData parses
 * the JSON into ContentModel polls holding questions, options and an optional video, and keeps the
 * list in its own field. onSuccess then hands that list to a PollListAdapter. Ids of polls the
 * server marks as not submittable are also added to a submitted-polls string set in the
 * application's shared preferences, and the bottom view's work is cancelled on pause and its news
 * feed reloaded on resume.
 */
package app.ui;

import okhttp3.RequestBody;
import androidx.recyclerview.widget.LinearLayoutManager;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.ADMCSport.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import app.adapter.PollListAdapter;
import app.content.Constants;
import app.model.ContentModel;
import app.model.MediaItem;
import app.model.VideoModel;
import app.net.ApiFetchTask;
import app.util.RecyclerUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are held in public fields so the anonymous callback below can switch them between the
 * loading, content and error states.
 */
public class PollFragment extends Fragment {

    public LinearLayout contentLayout;
    public PageTopView pageTopView;
    public PageBottomView pageBottomView;
    public RecyclerView recyclerView;
    /**
     * Maps a section title to its poll list and keeps insertion order. It is recreated empty on
     * each onCreateView and written only by onSuccess, under the active-poll string.
     */
    public LinkedHashMap pollsByTitle;
    public ProgressBar progressBar;
    public MainActivity activity;
    public ErrorView errorView;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Most recent fetch task, kept so that a later loadPolls call can cancel one that is still
     * running.
     */
    public android.os.AsyncTask<Void, Void, Integer> loadTask;

    public PollFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the bottom view's own work while the fragment is not in the foreground; onResume
        // starts its feed again.
        pageBottomView.cancelTasks();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // pageBottomView is bound in onCreateView, which the fragment lifecycle runs before
        // onResume, so it is set by the time this runs.
        pageBottomView.loadNewsFeed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if any other activity hosts this fragment. The
        // callback uses this reference for strings and for building the adapter.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_poll, container, false);
        NestedScrollView nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_main);
        pageTopView = rootView.findViewById(R.id.page_top_view);
        pageBottomView = rootView.findViewById(R.id.page_bottom_view);
        contentLayout = rootView.findViewById(R.id.ll_parent);
        errorView = rootView.findViewById(R.id.error_view);
        FrameLayout pagingProgress = rootView.findViewById(R.id.fl_paging_progress);
        TextView pageTitle = rootView.findViewById(R.id.page_title);

        // Marks the bottom bar's more button as selected and turns on the top bar's back button
        // for this screen.
        pageBottomView.moreButton.setSelected(true);
        pageTopView.showBackButton();

        // A fresh map per view creation keeps entries from an earlier view from carrying over. It
        // must exist before loadPolls runs, because onSuccess writes into it.
        pollsByTitle = new LinkedHashMap();
        loadPolls();
        return rootView;
    }

    /**
     * Can be called again at any time, as the retry button does. Only a task whose status is
     * RUNNING is cancelled first; a pending or finished one is left as it is.
     */
    public final void loadPolls() {
        int value = Constants.LOG_LEVEL;
        if (loadTask != null && loadTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        int serviceId = 11011;
        String url = "https://api.example/analytics/index.php/endpoint/poll/poll_modal_all?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&type=home";
        // execute() returns the task itself, so the field keeps a handle for cancelling, while
        // results arrive through pollCallback.
        loadTask = new ApiFetchTask(activity, serviceId, url, pollCallback).execute();
    }

    /**
     * One callback instance serves every fetch. onResponseData parses into the private polls field
     * and onSuccess reads that field, so onSuccess shows whatever the latest parse produced, or
     * the no-data state if that was nothing.
     */
    public final ApiFetchTask.FetchCallback pollCallback
            = new ApiFetchTask.FetchCallback() {

        // Hand-off between onResponseData and onSuccess; each parse replaces it rather than adding
        // to it.
        private ArrayList polls;

        @Override
        public void onResponseData(String json) {
            // Filled one poll at a time, so if a JSONException stops parsing partway, the polls
            // finished before it are still handed on. For example, a malformed third entry leaves
            // the first two in the list.
            ArrayList<ContentModel> polls = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                // data may be an array of polls or, in the else branch, a single poll object. Any
                // other shape, or a missing key, leaves the list empty, and onSuccess shows that
                // as no data.
                if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                    JSONArray pollArray = jsonObject.getJSONArray("data");
                    // Declared once outside the loop, so a poll without can_submit keeps the value
                    // read for the previous poll. Before any poll sets it, it is the empty string,
                    // which counts as not submittable below.
                    String canSubmit = "";
                    for (int pPos = 0; pPos < pollArray.length(); pPos++) {
                        JSONObject pollObject = pollArray.getJSONObject(pPos);
                        ContentModel poll = new ContentModel();
                        if (pollObject.has("id"))
                            poll.id = pollObject.getString("id");
                        if (pollObject.has("user_id"))
                            pollObject.getString("user_id");
                        if (pollObject.has("title"))
                            pollObject.getString("title");
                        if (pollObject.has("status"))
                            pollObject.getString("status");
                        if (pollObject.has("type"))
                            pollObject.getString("type");
                        // The image URL is stored in the poll's title field, and each question
                        // below copies it into its own url.
                        if (pollObject.has("image_url"))
                            poll.title = pollObject.getString("image_url");
                        if (pollObject.has("already_published"))
                            pollObject.getString("already_published");
                        if (pollObject.has("create_time"))
                            pollObject.getString("create_time");
                        if (pollObject.has("expiry_date"))
                            pollObject.getString("expiry_date");
                        // The remaining days are kept as a string in subtitle and are not parsed
                        // into a number.
                        if (pollObject.has("remaining_number_days"))
                            poll.subtitle = pollObject.getString("remaining_number_days");
                        if (pollObject.has("can_submit"))
                            canSubmit = pollObject.getString("can_submit");
                        // Questions are read only when questions is a JSON array; otherwise
                        // children keeps whatever ContentModel gives it.
                        if (pollObject.has("questions") && pollObject.get("questions") instanceof JSONArray) {
                            JSONArray questionArray = pollObject.getJSONArray("questions");
                            ArrayList<MediaItem> questions = new ArrayList<>();
                            for (int qPos = 0; qPos < questionArray.length(); qPos++) {
                                JSONObject questionObject = questionArray.getJSONObject(qPos);
                                // Question mapping: poll_id goes into title, question_title into
                                // subtitle, question_order into description and create_date into
                                // image.
                                ContentModel.ContentGroup question = new ContentModel.ContentGroup();
                                question.url = poll.title;
                                if (questionObject.has("id"))
                                    question.id = questionObject.getString("id");
                                if (questionObject.has("poll_id"))
                                    question.title = questionObject.getString("poll_id");
                                if (questionObject.has("question_title"))
                                    question.subtitle = questionObject.getString("question_title");
                                if (questionObject.has("question_order"))
                                    question.description = questionObject.getString("question_order");
                                if (questionObject.has("create_date"))
                                    question.image = questionObject.getString("create_date");
                                if (questionObject.has("options") && questionObject.get("options") instanceof JSONArray) {
                                    ArrayList<ContentModel.ContentItem> options = new ArrayList<>();
                                    JSONArray optionArray = questionObject.getJSONArray("options");
                                    for (int oPos = 0; oPos < optionArray.length(); oPos++) {
                                        JSONObject optionObject = optionArray.getJSONObject(oPos);
                                        ContentModel.ContentItem option = new ContentModel.ContentItem();
                                        // Each option's type gets the question's poll_id value.
                                        // That works only because question.title was set above,
                                        // before this loop, so the order of these assignments
                                        // matters.
                                        option.type = question.title;
                                        if (optionObject.has("id"))
                                            option.id = optionObject.getString("id");
                                        if (optionObject.has("question_id"))
                                            option.title = optionObject.getString("question_id");
                                        if (optionObject.has("option_title"))
                                            option.subtitle = optionObject.getString("option_title");
                                        if (optionObject.has("option_order"))
                                            option.description = optionObject.getString("option_order");
                                        if (optionObject.has("create_date"))
                                            option.image = optionObject.getString("create_date");
                                        // The percentage and the selected count stay as strings,
                                        // in url and duration.
                                        if (optionObject.has("submit_percentage"))
                                            option.url = optionObject.getString("submit_percentage");
                                        if (optionObject.has("submit_selected_count"))
                                            option.duration = optionObject.getString("submit_selected_count");
                                        int v = Constants.LOG_LEVEL;
                                        options.add(option);
                                    }
                                    question.items = options;
                                }
                                // A question is added even when it has no options array, with
                                // items left unset.
                                questions.add(question);
                            }
                            poll.children = questions;
                        }
                        // Video details are attached only when video_details is a JSON object.
                        if (pollObject.has("video_details") && pollObject.get("video_details") instanceof JSONObject) {
                            JSONObject videoDetails = pollObject.getJSONObject("video_details");
                            VideoModel videoModel = new VideoModel();
                            if (videoDetails.has("id"))
                                videoModel.id = videoDetails.getString("id");
                            if (videoDetails.has("title"))
                                videoModel.title = videoDetails.getString("title");
                            if (videoDetails.has("title_en"))
                                videoModel.titleEn = videoDetails.getString("title_en");
                            if (videoDetails.has("title_ar"))
                                videoModel.titleAr = videoDetails.getString("title_ar");
                            if (videoDetails.has("description_en"))
                                videoModel.description = videoDetails.getString("description_en");
                            if (videoDetails.has("description_ar"))
                                videoModel.summary = videoDetails.getString("description_ar");
                            if (videoDetails.has("img_wide"))
                                videoModel.imgWide = videoDetails.getString("img_wide");
                            if (videoDetails.has("mediaURL"))
                                videoModel.mediaUrl = videoDetails.getString("mediaURL");
                            if (videoDetails.has("playbackURL"))
                                videoModel.playbackUrl = videoDetails.getString("playbackURL");
                            if (videoDetails.has("category_id"))
                                videoModel.categoryId = videoDetails.getString("category_id");
                            if (videoDetails.has("channel_id"))
                                videoModel.channelId = videoDetails.getString("channel_id");
                            if (videoDetails.has("geo_status"))
                                videoModel.geoStatus = videoDetails.getString("geo_status");
                            if (videoDetails.has("geo_countries"))
                                videoModel.geoArray = videoDetails.getString("geo_countries");
                            if (videoDetails.has("recorder_date"))
                                videoModel.tagline = videoDetails.getString("recorder_date");
                            // Both dates write tagline, so when both keys are present,
                            // publish_time wins because it is written last.
                            if (videoDetails.has("publish_time"))
                                videoModel.tagline = videoDetails.getString("publish_time");
                            poll.video = videoModel;
                        }
                        int value = Constants.LOG_LEVEL;
                        // Any value other than the string 1, including a missing key, takes the
                        // first branch: the poll's id is added to the stored submitted set, which
                        // commit writes synchronously. The poll is added to the list in both
                        // branches.
                        if (!canSubmit.equals("1")) {
                            // The set returned by getSubmittedPolls is changed in place and then
                            // stored under key_poll_submitted through the shared editor.
                            Set<String> submittedPolls = MyApplication.getInstance().getPrefs().getSubmittedPolls();
                            submittedPolls.add(poll.id);
                            SharedPreferences.Editor editor = MyApplication.getInstance().getPrefs().editor;
                            editor.putStringSet("key_poll_submitted", submittedPolls);
                            editor.commit();
                            polls.add(poll);
                        } else
                            polls.add(poll);
                    }
                } else {
                    // Single-poll form, parsed the same way as an array entry, except that
                    // can_submit is not read and no preference is written.
                    if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject) {
                        JSONObject pollObject = jsonObject.getJSONObject("data");
                        ContentModel poll = new ContentModel();
                        if (pollObject.has("id"))
                            poll.id = pollObject.getString("id");
                        if (pollObject.has("user_id"))
                            pollObject.getString("user_id");
                        if (pollObject.has("title"))
                            pollObject.getString("title");
                        if (pollObject.has("status"))
                            pollObject.getString("status");
                        if (pollObject.has("type"))
                            pollObject.getString("type");
                        if (pollObject.has("image_url"))
                            poll.title = pollObject.getString("image_url");
                        if (pollObject.has("already_published"))
                            pollObject.getString("already_published");
                        if (pollObject.has("create_time"))
                            pollObject.getString("create_time");
                        if (pollObject.has("expiry_date"))
                            pollObject.getString("expiry_date");
                        if (pollObject.has("remaining_number_days"))
                            poll.subtitle = pollObject.getString("remaining_number_days");
                        if (pollObject.has("questions") && pollObject.get("questions") instanceof JSONArray) {
                            JSONArray questionArray = pollObject.getJSONArray("questions");
                            ArrayList<MediaItem> questions = new ArrayList<>();
                            for (int qPos = 0; qPos < questionArray.length(); qPos++) {
                                JSONObject questionObject = questionArray.getJSONObject(qPos);
                                ContentModel.ContentGroup question = new ContentModel.ContentGroup();
                                question.url = poll.title;
                                if (questionObject.has("id"))
                                    question.id = questionObject.getString("id");
                                if (questionObject.has("poll_id"))
                                    question.title = questionObject.getString("poll_id");
                                if (questionObject.has("question_title"))
                                    question.subtitle = questionObject.getString("question_title");
                                if (questionObject.has("question_order"))
                                    question.description = questionObject.getString("question_order");
                                if (questionObject.has("create_date"))
                                    question.image = questionObject.getString("create_date");
                                if (questionObject.has("options") && questionObject.get("options") instanceof JSONArray) {
                                    ArrayList<ContentModel.ContentItem> options = new ArrayList<>();
                                    JSONArray optionArray = questionObject.getJSONArray("options");
                                    for (int oPos = 0; oPos < optionArray.length(); oPos++) {
                                        JSONObject optionObject = optionArray.getJSONObject(oPos);
                                        ContentModel.ContentItem option = new ContentModel.ContentItem();
                                        option.type = question.title;
                                        if (optionObject.has("id"))
                                            option.id = optionObject.getString("id");
                                        if (optionObject.has("question_id"))
                                            option.title = optionObject.getString("question_id");
                                        if (optionObject.has("option_title"))
                                            option.subtitle = optionObject.getString("option_title");
                                        if (optionObject.has("option_order"))
                                            option.description = optionObject.getString("option_order");
                                        if (optionObject.has("create_date"))
                                            option.image = optionObject.getString("create_date");
                                        if (optionObject.has("submit_percentage"))
                                            option.url = optionObject.getString("submit_percentage");
                                        if (optionObject.has("submit_selected_count"))
                                            option.duration = optionObject.getString("submit_selected_count");
                                        int v = Constants.LOG_LEVEL;
                                        options.add(option);
                                    }
                                    question.items = options;
                                }
                                questions.add(question);
                            }
                            poll.children = questions;
                        }
                        if (pollObject.has("video_details") && pollObject.get("video_details") instanceof JSONObject) {
                            JSONObject videoDetails = pollObject.getJSONObject("video_details");
                            VideoModel videoModel = new VideoModel();
                            if (videoDetails.has("id"))
                                videoModel.id = videoDetails.getString("id");
                            if (videoDetails.has("title"))
                                videoModel.title = videoDetails.getString("title");
                            if (videoDetails.has("title_en"))
                                videoModel.titleEn = videoDetails.getString("title_en");
                            if (videoDetails.has("title_ar"))
                                videoModel.titleAr = videoDetails.getString("title_ar");
                            if (videoDetails.has("description_en"))
                                videoModel.description = videoDetails.getString("description_en");
                            if (videoDetails.has("description_ar"))
                                videoModel.summary = videoDetails.getString("description_ar");
                            if (videoDetails.has("img_wide"))
                                videoModel.imgWide = videoDetails.getString("img_wide");
                            if (videoDetails.has("mediaURL"))
                                videoModel.mediaUrl = videoDetails.getString("mediaURL");
                            if (videoDetails.has("playbackURL"))
                                videoModel.playbackUrl = videoDetails.getString("playbackURL");
                            if (videoDetails.has("category_id"))
                                videoModel.categoryId = videoDetails.getString("category_id");
                            if (videoDetails.has("channel_id"))
                                videoModel.channelId = videoDetails.getString("channel_id");
                            if (videoDetails.has("geo_status"))
                                videoModel.geoStatus = videoDetails.getString("geo_status");
                            if (videoDetails.has("geo_countries"))
                                videoModel.geoArray = videoDetails.getString("geo_countries");
                            if (videoDetails.has("recorder_date"))
                                videoModel.tagline = videoDetails.getString("recorder_date");
                            if (videoDetails.has("publish_time"))
                                videoModel.tagline = videoDetails.getString("publish_time");
                            poll.video = videoModel;
                        }
                        // A single parsed poll is always added, so this form yields a list of
                        // exactly one.
                        polls.add(poll);
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged. The partial list is still stored below, and
                // onSuccess treats it like any other result.
                e.printStackTrace();
            }
            // Assigned even after an exception, so an empty result replaces any earlier list from
            // a previous fetch.
            this.polls = polls;
        }

        @Override
        public void onClearCache() {

        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onStart() {
            // Loading state: content and error views are hidden and only the progress bar shows.
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(String error) {
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Shows the failure message passed in by the fetch task.
            errorView.messageText.setText(error);
            // Retry calls loadPolls again, which cancels a still-running task and starts a new
            // fetch through this same callback.
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadPolls();
                }
            });
        }

        @Override
        public void onSuccess() {
            ArrayList<ContentModel> polls = this.polls;
            // Polls are filed under the localized active-poll title only when the list is
            // non-empty.
            if (polls != null && polls.size() > 0)
                pollsByTitle.put(activity.getString(R.string.active_poll), this.polls);
            ArrayList<MediaItem> pollsList = this.polls;
            progressBar.setVisibility(View.GONE);
            // A null or empty list shows the no-data message with the retry button hidden, instead
            // of showing the content.
            if (pollsList != null && pollsList.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                PollListAdapter pollAdapter = new PollListAdapter(activity, pollsList);
                // A new vertical layout manager and a new adapter are set on each success,
                // replacing any earlier ones on the list.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
                RecyclerUtils.setScrollOffset(0, 30, recyclerView);
                recyclerView.setAdapter(pollAdapter);
            } else {
                contentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                errorView.retryButton.setVisibility(View.GONE);
            }
        }
    };
}
