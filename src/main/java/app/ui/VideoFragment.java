/*
 * Loads shows, each with its own videos, from one request and lists them vertically. onCreateView
 * binds the views and calls loadVideos, which starts an ApiFetchTask with listCallback.
 * listCallback.onResponseData parses the JSON array into ShowItem objects. It keeps only videos
 * whose publish value is "yes", and only shows left with at least one such video. onSuccess then
 * reads that result to build the adapter or show a no-data message. No task reference is kept, so
 * a new load never cancels an earlier one.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ae.admedia.ADMCSport.R;
import app.adapter.VideoAdapter;
import app.content.Constants;
import app.model.MediaItem;
import app.model.ProgramModel;
import app.model.ShowItem;
import app.net.ApiFetchTask;
import app.util.RecyclerUtils;

public class VideoFragment extends androidx.fragment.app.Fragment {
    // region PROPERTIES
    public static final int DEFAULT_INDEX = 0;

    public MainActivity activity;
    public ProgressBar loadingBar;
    public RecyclerView recyclerView;
    public PageBottomView bottomBar;
    public ErrorView errorView;

    // endregion


    @Override
    public final void onPause() {
        super.onPause();

        // Pairs with onResume: the bottom bar's tasks are cancelled while paused, and its news
        // feed starts again on resume.
        bottomBar.cancelTasks();
    }

    @Override
    public final void onResume() {
        super.onResume();

        bottomBar.loadNewsFeed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the host is not a MainActivity. The callbacks use
        // this reference for strings and the adapter.
        activity = (MainActivity) getActivity();

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        loadingBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_main);
        PageTopView topView = rootView.findViewById(R.id.page_top_view);
        bottomBar = rootView.findViewById(R.id.page_bottom_view);
        errorView = rootView.findViewById(R.id.error_view);

        // Marks the video tab as selected in the bottom bar.
        bottomBar.setSelected(bottomBar.videoButton);

        // Loading starts as soon as the view exists. loadingBar must already be bound here,
        // because loadVideos uses it.
        loadVideos();

        return rootView;
    }

    public final void loadVideos() {
        int logLevel = Constants.LOG_LEVEL;

        // The progress bar shows at once, and onStart sets it visible again.
        loadingBar.setVisibility(View.VISIBLE);

        // Asks for page 1 with limit 10, and for categories page 1 with categories limit 10, under
        // the category id fixed in the query.
        String url = "https://api.streaming.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=client&action=get_videos_by_parent_category&category_id=213058&p=1&limit=10&categories_page=1&categories_limit=10";

        // The task is not stored, so each call, including one from retry, starts its own request.
        new ApiFetchTask(activity, 11011, url, listCallback).execute();
    }

    public final ApiFetchTask.FetchCallback listCallback = new ApiFetchTask.FetchCallback() {
        // Result of the last parse, read by onSuccess. It is never null once onResponseData has
        // run.
        ArrayList<ShowItem> shows;

        @Override
        public void onResponseData(String response) {
            // A fresh list for each response, so a retry never mixes in shows from an earlier
            // parse.
            ArrayList<ShowItem> items = new ArrayList<>();

            try {
                // The response must be a top-level JSON array. Anything else throws here, the
                // catch leaves the list empty, and onSuccess shows that as no data.
                JSONArray jsonResponse = new JSONArray(response);

                for (int i = 0; i < jsonResponse.length(); i++) {
                    JSONObject jsonObject = jsonResponse.getJSONObject(i);

                    ShowItem show = new ShowItem();

                    // Each show field is copied only when its key is present. Missing keys leave
                    // the ShowItem defaults in place.
                    if (jsonObject.has("id")) show.id = jsonObject.getString("id");
                    if (jsonObject.has("source_id")) show.sourceId = jsonObject.getString("source_id");
                    if (jsonObject.has("title_ar")) show.title = jsonObject.getString("title_ar");
                    if (jsonObject.has("title_en")) show.titleEn = jsonObject.getString("title_en");
                    if (jsonObject.has("description_ar")) show.descriptionAr = jsonObject.getString("description_ar");
                    if (jsonObject.has("description_en")) show.descriptionEn = jsonObject.getString("description_en");
                    if (jsonObject.has("publish")) show.publish = jsonObject.getString("publish");
                    if (jsonObject.has("featured")) show.featured = jsonObject.getString("featured");
                    if (jsonObject.has("premium")) show.premium = jsonObject.getString("premium");
                    if (jsonObject.has("geo_countries")) show.geoCountries = jsonObject.getString("geo_countries");
                    if (jsonObject.has("geo_status")) show.geoStatus = jsonObject.getString("geo_status");

                    // A show with no videos key, or whose videos value is not an array, never
                    // reaches items.add and is dropped.
                    if (jsonObject.has("videos")) {
                        if (jsonObject.get("videos") instanceof JSONArray) {
                            ArrayList<MediaItem> videos = new ArrayList<>();

                            JSONArray videoItems = jsonObject.getJSONArray("videos");

                            for (int j = 0; j < videoItems.length(); j++) {
                                JSONObject videoJson = videoItems.getJSONObject(j);

                                // ProgramModel goes into an ArrayList<MediaItem>, so it is a
                                // MediaItem subtype.
                                ProgramModel video = new ProgramModel();

                                // Stored keys do not map to fields of the same name: id to id, img
                                // to title, title_ar to description, start_time to type, publish
                                // to image, geo_countries to startTime, and geo_status to link.
                                if (videoJson.has("id")) video.id = videoJson.getString("id");
                                if (videoJson.has("url")) videoJson.getString("url");
                                if (videoJson.has("img")) video.title = videoJson.getString("img");
                                if (videoJson.has("app_img")) videoJson.getString("app_img");
                                if (videoJson.has("img_wide")) videoJson.getString("img_wide");
                                if (videoJson.has("title")) videoJson.getString("title");
                                if (videoJson.has("title_ar")) video.description = videoJson.getString("title_ar");
                                if (videoJson.has("title_en")) videoJson.getString("title_en");
                                if (videoJson.has("description_ar")) videoJson.getString("description_ar");
                                if (videoJson.has("description_en")) videoJson.getString("description_en");
                                if (videoJson.has("recorder_date")) videoJson.getString("recorder_date");
                                if (videoJson.has("meta_keywords")) videoJson.getString("meta_keywords");
                                if (videoJson.has("first_start")) videoJson.getString("first_start");
                                if (videoJson.has("start_time")) video.type = videoJson.getString("start_time");
                                if (videoJson.has("stop_time")) videoJson.getString("stop_time");
                                if (videoJson.has("duration")) videoJson.getString("duration");
                                if (videoJson.has("islocked")) videoJson.getString("islocked");
                                if (videoJson.has("isPage")) videoJson.getString("isPage");
                                if (videoJson.has("isReady")) videoJson.getString("isReady");
                                if (videoJson.has("tags")) videoJson.getString("tags");
                                if (videoJson.has("parent_id")) videoJson.getString("parent_id");
                                if (videoJson.has("bitrates")) videoJson.getString("bitrates");
                                if (videoJson.has("smil")) videoJson.getString("smil");
                                if (videoJson.has("youtube_link")) videoJson.getString("youtube_link");
                                if (videoJson.has("youtube_views")) videoJson.getString("youtube_views");
                                if (videoJson.has("wowza_views")) videoJson.getString("wowza_views");
                                if (videoJson.has("today_views")) videoJson.getString("today_views");
                                if (videoJson.has("publish_time")) videoJson.getString("publish_time");
                                if (videoJson.has("category_id")) videoJson.getString("category_id");
                                if (videoJson.has("vip")) videoJson.getString("vip");
                                if (videoJson.has("vod")) videoJson.getString("vod");
                                if (videoJson.has("catchup")) videoJson.getString("catchup");
                                if (videoJson.has("edited")) videoJson.getString("edited");
                                if (videoJson.has("smartTV")) videoJson.getString("smartTV");
                                if (videoJson.has("publish")) video.image = videoJson.getString("publish");
                                if (videoJson.has("featured")) videoJson.getString("featured");
                                if (videoJson.has("premium")) videoJson.getString("premium");
                                if (videoJson.has("geo_countries")) video.startTime = videoJson.getString("geo_countries");
                                if (videoJson.has("geo_status")) video.link = videoJson.getString("geo_status");
                                if (videoJson.has("channel_id")) videoJson.getString("channel_id");
                                if (videoJson.has("order")) videoJson.getString("order");
                                if (videoJson.has("schedule")) videoJson.getString("schedule");
                                if (videoJson.has("eschedule")) videoJson.getString("eschedule");
                                if (videoJson.has("deleted")) videoJson.getString("deleted");
                                if (videoJson.has("create_time")) videoJson.getString("create_time");
                                if (videoJson.has("update_time")) videoJson.getString("update_time");
                                if (videoJson.has("user_id")) videoJson.getString("user_id");
                                if (videoJson.has("geo_zone")) videoJson.getString("geo_zone");
                                if (videoJson.has("protected")) videoJson.getString("protected");
                                if (videoJson.has("genre_id")) videoJson.getString("genre_id");
                                if (videoJson.has("autoplay")) videoJson.getString("autoplay");
                                if (videoJson.has("external_url")) videoJson.getString("external_url");
                                if (videoJson.has("meta_keywords")) videoJson.getString("meta_keywords");
                                if (videoJson.has("author_id")) videoJson.getString("author_id");
                                if (videoJson.has("production_year")) videoJson.getString("production_year");
                                if (videoJson.has("language")) videoJson.getString("language");
                                if (videoJson.has("created_by")) videoJson.getString("created_by");
                                if (videoJson.has("reporter_id")) videoJson.getString("reporter_id");
                                if (videoJson.has("shub_id")) videoJson.getString("shub_id");
                                if (videoJson.has("group_tags")) videoJson.getString("group_tags");
                                if (videoJson.has("from_featured")) videoJson.getString("from_featured");
                                if (videoJson.has("to_featured")) videoJson.getString("to_featured");
                                if (videoJson.has("featured_schedule")) videoJson.getString("featured_schedule");
                                if (videoJson.has("subtitles")) videoJson.getString("subtitles");
                                if (videoJson.has("api")) videoJson.getString("api");
                                if (videoJson.has("mobile_app")) videoJson.getString("mobile_app");
                                if (videoJson.has("mango_user_id")) videoJson.getString("mango_user_id");
                                if (videoJson.has("external_playback")) videoJson.getString("external_playback");
                                if (videoJson.has("cat_id")) videoJson.getString("cat_id");
                                if (videoJson.has("cat_en")) videoJson.getString("cat_en");
                                if (videoJson.has("cat_ar")) videoJson.getString("cat_ar");
                                if (videoJson.has("atv_thumbnail")) videoJson.getString("atv_thumbnail");
                                // getInt throws JSONException if position cannot be read as an
                                // int, and that ends the whole parse at the catch below.
                                if (videoJson.has("position")) videoJson.getInt("position");

                                // image holds the publish value, so only videos published as "yes"
                                // are kept. For example, values yes, no, yes keep two videos.
                                if (video.image != null && video.image.equals("yes")) videos.add(video);

                                // Runs on every pass and points show.videos at the same list. When
                                // the videos array is empty, this line never runs.
                                show.videos = videos;
                            }

                            // A show is kept only if at least one video passed the filter. A show
                            // whose videos are all unpublished is dropped.
                            if (show.videos != null && show.videos.size() > 0) items.add(show);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Assigned even after an error, so onSuccess sees the partial or empty list.
            shows = items;
        }

        @Override
        public void onStart() {
            // Hides the list and any earlier error while the request runs.
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(String message) {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            errorView.messageText.setText(message);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts a fresh request through loadVideos.
                    loadVideos();
                }
            });
        }

        @Override
        public okhttp3.RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onSuccess() {
            loadingBar.setVisibility(View.GONE);

            // A null or empty list falls to the no-data branch.
            if (shows != null && shows.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);

                // Each success builds a new adapter whose item listener is a ProgramDialogListener
                // bound to this fragment.
                VideoAdapter adapter = new VideoAdapter(activity, shows, new ProgramDialogListener(VideoFragment.this));
                // A new vertical layout manager is set on every success.
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                RecyclerUtils.setScrollOffset(0, 50, recyclerView);
                recyclerView.setAdapter(adapter);
            } else {
                // No-data case: the error view shows the no-data text and hides the retry button.
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                errorView.retryButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClearCache() {

        }
    };
}
