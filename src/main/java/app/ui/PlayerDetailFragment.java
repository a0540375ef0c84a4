/*
 * Shows a detail page for one player or club. onCreate reads the id and data type from the
 * arguments, and onCreateView binds the views and calls loadAuthorInfo. That method runs an
 * ApiFetchTask with the shared callback, whose onResponseData parses the JSON reply into the
 * author field. onSuccess then reads that field to fill in the name, the HTML description, the
 * image and a two-column grid of videos, or it shows the error view with a retry button. Every
 * step uses the same view fields, so the views must be bound before any fetch starts.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ae.admedia.ADMCSport.R;
import app.adapter.NewsAdapter;
import app.content.Constants;
import app.model.ArticleModel;
import app.model.ClubPlayerModel;
import app.model.MediaItem;
import app.net.ApiFetchTask;
import app.net.AppUtils;
import app.util.RecyclerUtils;
import okhttp3.RequestBody;

public class PlayerDetailFragment extends Fragment {

    public ProgressBar loadingBar;
    public RecyclerView recyclerView;
    public PageTopView pageTopView;
    public PageBottomView pageBottomView;
    public LinearLayout contentLayout;
    public ErrorView errorView;
    public TextView mediaName;
    public TextView newsContent;
    public ImageView mediaImage;

    public MainActivity mainActivity;
    /**
     * Holds the last fetch started by loadAuthorInfo, so that a fetch still running can be
     * cancelled before a new one starts.
     */
    public AsyncTask<Void, Void, Integer> currentTask;

    /**
     * The player or club id, taken from the "id" argument and appended to the request URL; it
     * stays empty when the fragment has no arguments bundle.
     */
    public String authorId = "";
    /**
     * Read from the "data_type" argument; the value 15 picks the first label in the analytics item
     * name, and any other value picks the second.
     */
    public int dataType;

    public static final int ZERO_INDEX = 0;

    public PlayerDetailFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the bottom bar's background work while the page is not in front; onResume restarts
        // it through loadNewsFeed.
        pageBottomView.cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.loadNewsFeed();
    }

    public final void loadAuthorInfo() {
        String url = "https://mapi.videohost.example/analytics/index.php/nand/getAuthorInfo?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&id="
                + authorId + "&shows=0&need_videos=yes&page_videos=1&limit_videos=1000";

        // Only a task still in the RUNNING state is cancelled; a pending or finished task is left
        // alone, and in every case the reference is replaced below.
        if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING)
            currentTask.cancel(true);

        // mainActivity must already be set by onCreate, and the callback writes to view fields, so
        // this may only run once onCreateView has bound them.
        currentTask = new ApiFetchTask(mainActivity, 11011,
                url, callback).execute();
    }

    /**
     * The result of the latest parse, written by onResponseData and read by onSuccess.
     */
    public ClubPlayerModel author;
    public final ApiFetchTask.FetchCallback callback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onClearCache() {
        }

        @Override
        public void onStart() {
            // Hides the content and any earlier error, so a retry starts again from the loading
            // state.
            loadingBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }

        @Override
        public void onResponseData(String data) {
            // Every value is read only after a has check, so a field missing from the reply keeps
            // its model default.
            ClubPlayerModel videoCategory = new ClubPlayerModel();
            try {
                JSONObject videoCategoryObj = new JSONObject(data);

                if (videoCategoryObj.has("id"))
                    videoCategory.id = videoCategoryObj.getString("id");

                if (videoCategoryObj.has("fullname"))
                    videoCategory.fullName = videoCategoryObj.getString("fullname");

                if (videoCategoryObj.has("description"))
                    videoCategory.description = videoCategoryObj.getString("description");

                if (videoCategoryObj.has("url"))
                    videoCategory.url = videoCategoryObj.getString("url");

                if (videoCategoryObj.has("type"))
                    videoCategory.type = videoCategoryObj.getString("type");

                if (videoCategoryObj.has("keyword_groups"))
                    videoCategory.keywordGroups = videoCategoryObj.getString("keyword_groups");

                if (videoCategoryObj.has("videos")) {
                    JSONArray videosArray = videoCategoryObj.getJSONArray("videos");
                    List<MediaItem> videos = new ArrayList<>();

                    for (int i = 0; i < videosArray.length(); i++) {
                        JSONObject videoObj = videosArray.getJSONObject(i);
                        // Each entry becomes an ArticleBlock stored in the MediaItem list; of the
                        // keys checked, only id, img (stored in text) and title_ar (stored in
                        // caption) are kept on it.
                        ArticleModel.ArticleBlock video = new ArticleModel.ArticleBlock();

                        if (videoObj.has("id"))
                            video.id = videoObj.getString("id");

                        if (videoObj.has("url"))
                            videoObj.getString("url");

                        if (videoObj.has("img"))
                            video.text = videoObj.getString("img");

                        if (videoObj.has("img_wide"))
                            videoObj.getString("img_wide");

                        if (videoObj.has("app_img"))
                            videoObj.getString("app_img");

                        if (videoObj.has("title"))
                            videoObj.getString("title");

                        if (videoObj.has("title_en"))
                            videoObj.getString("title_en");

                        if (videoObj.has("title_ar"))
                            video.caption = videoObj.getString("title_ar");

                        if (videoObj.has("duration"))
                            videoObj.getString("duration");

                        if (videoObj.has("category_id"))
                            videoObj.getString("category_id");

                        if (videoObj.has("completion_position"))
                            videoObj.getString("completion_position");

                        if (videoObj.has("description_en"))
                            videoObj.getString("description_en");

                        if (videoObj.has("description_ar"))
                            videoObj.getString("description_ar");

                        if (videoObj.has("publish_time"))
                            videoObj.getString("publish_time");

                        videos.add(video);
                    }
                    videoCategory.items = videos;
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, not rethrown; the model is still assigned
                // below with whatever fields were read before the error.
                e.printStackTrace();
            }

            author = videoCategory;
        }

        @Override
        public void onSuccess() {
            // onResponseData always assigns a new model, so author is null only when no reply has
            // been parsed; that case shows the no-data error.
            ClubPlayerModel playerDetail = author;
            int playIdx = ZERO_INDEX;

            if (playerDetail != null) {
                contentLayout.setVisibility(View.VISIBLE);

                mediaName.setText(playerDetail.fullName);

                // The description is rendered as HTML; an empty or null description hides the text
                // view instead of leaving a blank block.
                if (!TextUtils.isEmpty(playerDetail.description)) {
                    newsContent.setVisibility(View.VISIBLE);
                    newsContent.setText(Html.fromHtml(playerDetail.description));
                } else {
                    newsContent.setVisibility(View.GONE);
                }

                String imageUrl = playerDetail.url;
                // A relative path such as players/12.jpg gets the CDN base put in front of it; a
                // value containing http anywhere, or an empty value, goes to Glide unchanged.
                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.contains("http")) {
                    imageUrl = "https://cdn.videohost.example/analytics/" + imageUrl;
                }
                Glide.with(mainActivity).load(imageUrl).placeholder(Constants.placeholderRes()).into(mediaImage);

                List<MediaItem> mediaItems = playerDetail.items;
                // The loading bar is hidden before the two list branches, so it clears whether or
                // not videos came back.
                loadingBar.setVisibility(View.GONE);
                if (mediaItems != null && mediaItems.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noEpisodeText.setVisibility(View.GONE);

                    NewsAdapter adapter = new NewsAdapter(mainActivity, mediaItems, new ItemSelectListener3(PlayerDetailFragment.this));
                    // Videos are laid out two per row, and each item selection goes to an
                    // ItemSelectListener3 bound to this fragment.
                    GridLayoutManager layoutManager = new GridLayoutManager(mainActivity, 2);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                } else {
                    // With no videos, the list and the error view are hidden and the no-episode
                    // text takes their place.
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    noEpisodeText.setVisibility(View.VISIBLE);
                }

                AppUtils.forwardSession("ARENACHANNEL-Page-" + playerDetail.fullName);

                // The name is the concat3 result of the prefix, a label chosen by dataType and a
                // separator, followed by fullName; the same string goes to the bundle and to
                // logScreenView.
                String itemName = new StringBuilder()
                        .append(RecyclerUtils.concat3("Arena Channel - ", dataType == 15 ? "النادي" : "النجم", " - "))
                        .append(playerDetail.fullName)
                        .toString();
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                Constants.logScreenView(FirebaseAnalytics.getInstance(mainActivity), PlayerDetailFragment.this.getClass().getSimpleName(), itemName);
            } else {
                contentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                errorView.messageText.setText(mainActivity.getString(R.string.str_no_data_found));
                // Retry runs the whole fetch again, and its onStart restores the loading state.
                errorView.retryButton.setOnClickListener(v -> {
                    loadAuthorInfo();
                });
            }
        }

        @Override
        public void onFailure(String msg) {
            // A failed fetch shows the same no-data message and retry button as a null author.
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            errorView.messageText.setText(mainActivity.getString(R.string.str_no_data_found));
            errorView.retryButton.setOnClickListener(v -> {
                loadAuthorInfo();
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity; this reference is used for Glide,
        // strings, analytics and every fetch.
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            authorId = getArguments().getString("id");
            getArguments().getString("param2");
            dataType = getArguments().getInt("data_type");
        }
    }

    /**
     * Shown only when the fetched player has no videos.
     */
    public TextView noEpisodeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_club_player_detail, container, false);
        loadingBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_main);
        pageTopView = rootView.findViewById(R.id.page_top_view);
        pageBottomView = rootView.findViewById(R.id.page_bottom_view);

        contentLayout = rootView.findViewById(R.id.ll_parent);
        errorView = rootView.findViewById(R.id.error_view);
        mediaName = rootView.findViewById(R.id.media_name);
        newsContent = rootView.findViewById(R.id.text_news_content);
        mediaImage = rootView.findViewById(R.id.img_media);
        noEpisodeText = rootView.findViewById(R.id.text_no_episode);

        // Marks the bottom bar's more button as selected and shows the top bar's back button.
        pageBottomView.setSelected(pageBottomView.moreButton);
        pageTopView.showBackButton();

        // The fetch starts only here, after every view is bound, because the callback writes to
        // those views.
        loadAuthorInfo();
        return rootView;
    }
}
