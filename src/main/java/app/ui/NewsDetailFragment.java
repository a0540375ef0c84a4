/*
 * Shows one news article fetched by id, then a list of the latest videos beneath it, and builds a
 * shortened link for sharing the article. onCreateView binds the views and calls loadNewsDetail,
 * which runs an ApiFetchTask with detailCallback. That callback parses the JSON into newsDetail,
 * renders it, and from onSuccess starts a second task with latestVideosCallback, which fills
 * latestVideos and builds the recycler list. Because currentTask, newsDetail and latestVideos are
 * shared by these callbacks, the video request always follows a completed article request.
 * shareCallback reads newsDetail when it starts, so it relies on the article having been parsed
 * first.
 */
package app.ui;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ae.admedia.ADMCSport.R;
import app.util.RecyclerUtils;
import app.adapter.CategoryAdapter2;
import app.content.Constants;
import app.content.ContentJsonParser;
import app.model.NewsItem;
import app.net.ApiFetchTask;
import app.net.AppUtils;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NewsDetailFragment extends Fragment {

    public static final int DEFAULT_ARG = 0;
    /**
     * Empty until onCreate copies the "id" argument; it is appended as is to the detail request
     * URL.
     */
    public String newsId="";

    public NewsDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be MainActivity or this cast throws; the callbacks use it for strings,
        // Glide, analytics and as the task context.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            newsId = getArguments().getString("id");
            String param2 = getArguments().getString("param2");
        }
    }

    public MainActivity activity;
    /**
     * Holds whichever request was started last, either the article or the latest videos, so that
     * loadNewsDetail can cancel it.
     */
    public AsyncTask<Void, Void, Integer> currentTask;
    /**
     * Maps a section title to its list of videos, in insertion order; it is recreated empty on
     * every load, so a retry never shows sections from an earlier load.
     */
    public LinkedHashMap latestVideos;
    public RecyclerView recyclerView;
    public PageTopView pageTopView;
    public PageBottomView pageBottomView;
    public ProgressBar progressBar;
    public ImageView imageView;
    public LinearLayout contentLayout;
    public TextView titleView,dateView,contentView;
    public ErrorView errorView;
    /**
     * Parsed article, or null when the response had no "data" object; written in
     * detailCallback.onResponseData and read by both onSuccess methods' rendering and by
     * shareCallback.
     */
    public NewsItem newsDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);

        contentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);
        titleView = view.findViewById(R.id.text_news_title);
        dateView = view.findViewById(R.id.text_news_date);
        contentView = view.findViewById(R.id.text_news_content);
        imageView = view.findViewById(R.id.img_news);
        ImageView shareButton = view.findViewById(R.id.btn_share);

        // The listener is given the fragment itself rather than newsDetail, because the article
        // has not been fetched yet at this point.
        shareButton.setOnClickListener(new ShortUrlClickListener(this));
        pageBottomView.setSelected(pageBottomView.newsButton);
        pageTopView.showBackButton();
        // Runs every time the view is created, so coming back to this fragment fetches the article
        // again.
        loadNewsDetail();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bottom bar's requests run only while the fragment is visible; onResume starts its
        // feed again.
        pageBottomView.cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.loadNewsFeed();
    }

    public void loadNewsDetail() {
        // With newsId "42" the final URL ends in "&id=42&scope=mango_cms&action=post_details".
        String url = "https://api.videoplatform.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&id=";
        latestVideos = new LinkedHashMap<>();
        url = url +newsId+"&scope=mango_cms&action=post_details";
        // Cancelling a running task keeps a retry from having two requests write newsDetail and
        // latestVideos at once.
        if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
            currentTask.cancel(true);
        }

        // execute() returns the task itself, which is stored so the next load or the video request
        // can replace it.
        currentTask = new ApiFetchTask(activity, 11011, url, detailCallback).execute();
    }

    public final ApiFetchTask.FetchCallback detailCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onStart() {
            // Only the spinner is visible while the article loads; content and error view are
            // hidden until a result arrives.
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onResponseData(String response) {
            NewsItem item = new NewsItem();
            // Becomes true as soon as "data" is a JSON object, even an empty one, in which case
            // the stored item has every field left unset.
            boolean hasData = false;


                    try {
                        JSONObject jRoot = new JSONObject(response);
                        JSONObject jObj = null;
                        // If "data" is missing, an array or a string, jObj stays null and
                        // newsDetail ends up null, which leads to the "no data" error view.
                        if (jRoot.has("data") && jRoot.get("data") instanceof JSONObject)
                            jObj = jRoot.getJSONObject("data");
                        if (jObj != null) {
                            hasData = true;
                            // Each field is copied only when its key is present; absent keys leave
                            // the NewsItem defaults in place.
                            if (jObj.has("id"))
                                item.id = jObj.getString("id");
                            if (jObj.has("video_id"))
                                item.videoId = jObj.getString("video_id");
                            if (jObj.has("post_author"))
                                item.postAuthor = jObj.getString("post_author");
                            if (jObj.has("post_date"))
                                item.date = jObj.getString("post_date");
                            if (jObj.has("content"))
                                item.content = jObj.getString("content");
                            if (jObj.has("title"))
                                item.title = jObj.getString("title");
                            if (jObj.has("slug"))
                                item.slug = jObj.getString("slug");
                            if (jObj.has("comment_status"))
                                item.commentStatus = jObj.getString("comment_status");
                            if (jObj.has("ping_status"))
                                item.pingStatus = jObj.getString("ping_status");
                            if (jObj.has("guid"))
                                item.guid = jObj.getString("guid");

                            if (jObj.has("thumbnail"))
                                item.image = jObj.getString("thumbnail");
                            if (jObj.has("thumbnail_caption"))
                                item.thumbnailCaption = jObj.getString("thumbnail_caption");
                            if (jObj.has("status"))
                                item.status = jObj.getString("status");

                            // A non-array "categories" value is ignored. Each element must be an
                            // object or getJSONObject throws; because hasData is already true by
                            // then, the partly filled item is still kept.
                            if (jObj.has("categories") && jObj.get("categories") instanceof JSONArray) {
                                ArrayList<String> tempList = new ArrayList<>();
                                JSONArray jsonArray = jObj.getJSONArray("categories");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject row = jsonArray.getJSONObject(i);
                                    if (row.has("name"))
                                     tempList.add(row.getString("name"));
                                }
                                item.categories = tempList;
                            }


                        }


                } catch (JSONException e) {
                    // Parse errors are only logged; whether an item is kept depends on whether
                    // hasData was set before the exception.
                    e.printStackTrace();
                }

            newsDetail = hasData ? item : null;

        }

        @Override
        public void onSuccess() {
            NewsItem item = newsDetail;
            if (item != null) {
                contentLayout.setVisibility(View.VISIBLE);
                titleView.setText(item.title);
                // Html.fromHtml turns the article's markup into styled text.
                contentView.setText(Html.fromHtml(item.content));
                // Parses the server timestamp with the first pattern and shows only its
                // year-month-day part.
                dateView.setText(Constants.formatDate(item.date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

                String url = item.image;
                if (!url.contains("http")) {
                    url = "https://cdn.videoplatform.example/analytics/" + url;
                }
                if (!url.contains("https") && url.contains("http")) {
                    url = url.replace("http", "https");
                }

                // The spinner is not hidden on this branch; latestVideosCallback.onSuccess hides
                // it once the second request ends.
                Glide.with(activity)
                        .load(url)
                        .apply(Constants.defaultOptions())
                        .into(imageView);

                AppUtils.forwardSession("ACMECHANNEL-Article-" + item.title);

                // Log analytics
                String screenName = "Acme Channel - الأخبار - " + item.title;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
                // Logs a screen view named after the article title, under this class's simple
                // name.
                Constants.logScreenView(FirebaseAnalytics.getInstance(activity), NewsDetailFragment.this.getClass().getSimpleName(), screenName);
            } else {
                // A response without a usable "data" object shows the not-found message, and its
                // retry button reruns the whole load.
                contentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                errorView.retryButton.setOnClickListener(v->{
                    loadNewsDetail();
                });
            }
            String
                url = "https://api.videoplatform.example/analytics/index.php/nand/latest_videos?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&page=1&limit=30&app_id=YOUR_APP_ID";
                // Sent after both branches of onSuccess, and it replaces currentTask. onFailure
                // does not reach this, so a failed article request also skips the video list.
                currentTask = new ApiFetchTask(activity, 11011, url, latestVideosCallback).execute();
            }


        @Override
        public void onFailure(String errorMessage) {
            // Shows the task's own error text; the retry button starts the article load again,
            // which also resets latestVideos.
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorView.messageText.setText(errorMessage);
            errorView.retryButton.setOnClickListener(v -> {
                loadNewsDetail();
            });
        }

        @Override
        public void onClearCache() {

        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    public final ApiFetchTask.FetchCallback latestVideosCallback = new ApiFetchTask.FetchCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponseData(String result) {
            // size() is called on the result straight away, so the parser must return a list,
            // possibly empty.
            ArrayList videosList = ContentJsonParser.parseRelatedItems(result);
            // Handle the loaded videos list
            if (videosList.size() > 0) {
                String title = activity.getString(R.string.the_latest_videos);
                // At most one section exists per load, keyed by the localized title; an empty
                // result adds nothing and leads to the hidden list below.
                latestVideos.put(title, videosList);
            }
        }

        @Override
        public void onSuccess() {
            HashMap map = latestVideos;
            // Hidden on both branches, which ends the spinner shown since the article request
            // began.
            progressBar.setVisibility(View.GONE);
            if (map != null && map.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is given the map itself, and CastClickListener is bound to this
                // fragment for item clicks.
                CategoryAdapter2 adapter = new CategoryAdapter2(activity, map, false, new CastClickListener(NewsDetailFragment.this));
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                RecyclerUtils.setScrollOffset(0, 50, recyclerView);
                recyclerView.setAdapter(adapter);
            } else {
                // With no videos the list is hidden, and the error view is hidden too so that no
                // stale error shows under the article.
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
        }

        // Only the list is hidden; the article content, if it was shown, stays on screen.
        @Override
        public void onFailure(String errorMessage) {
            // Handle failure
            recyclerView.setVisibility(View.GONE);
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
     * The fields below carry state from onStart through getRequestBody, onResponseData and
     * onSuccess. They belong to this single callback object, so values such as success and
     * shortLink carry over from an earlier share when a later response omits those keys.
     */
    public final ApiFetchTask.FetchCallback shareCallback = new ApiFetchTask.FetchCallback() {
        String success = "";
        String shortLink = "";
        String fullUrl="";
        ProgressDialog progressDialog;
        String baseUrl="https://acmechannel.example";
        String showId="";
        @Override
        public void onStart() {
            NewsItem item = newsDetail;
            // Read before the title, so this requires newsDetail to be set, that is, the article
            // must have loaded.
            showId=newsDetail.id;
            String title = item.title;
            if (title != null) {
                // Builds a URL slug: it trims, maps punctuation to a space or a hyphen, then turns
                // every space into a hyphen. "Hello, World!" becomes "Hello  World " and then
                // "Hello--World-". Double quotes become single quotes first and are then turned
                // into spaces.
                title = title.trim()
                        .replace('\\', '-')
                        .replace('"', '\'')
                        .replace('%', ' ')
                        .replace('\'', ' ')
                        .replace('/', ' ')
                        .replace('!', ' ')
                        .replace('(', ' ')
                        .replace(')', ' ')
                        .replace('.', '-')
                        .replace('#', ' ')
                        .replace('*', ' ')
                        .replace('&', '-')
                        .replace('$', ' ')
                        .replace('+', '-')
                        .replace('=', ' ')
                        .replace(';', ' ')
                        .replace(':', ' ')
                        .replace('?', ' ')
                        .replace(',', ' ')
                        .replace('<', ' ')
                        .replace('>', ' ')
                        .replace('»', ' ')
                        .replace('«', ' ')
                        .replace(' ', '-');
            }

            // With id "42" and the title above, this gives baseUrl + "/news/42/Hello--World-",
            // which is sent as the full_url form field.
            fullUrl = baseUrl +"/news/"+ showId+ "/" + title;

            // Indeterminate dialog that stays on screen until onSuccess or onFailure dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("تحميل");
            progressDialog.show();
        }

        @Override
        public void onResponseData(String result) {
            String result2 = result;

            try {
                JSONObject jRoot = new JSONObject(result2);
                // Kept as a string; only the exact value "yes" counts as success later on.
                if (jRoot.has("success")) success = jRoot.getString("success");
                if (jRoot.has("data")) {
                    JSONObject jData = jRoot.getJSONObject("data");
                    if (jData.has("full_shorten_link"))
                        shortLink = jData.getString("full_shorten_link");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess() {

            if (progressDialog != null) progressDialog.dismiss();

            boolean isSuccess = success.equals("yes");
            // Both a "yes" flag and a non-empty short link are needed; otherwise a generic error
            // toast is shown instead.
            if (isSuccess && !TextUtils.isEmpty(shortLink)) {
                NewsItem item = newsDetail;
                if (item != null) {
                    String title = item.title;
                    String screenName = "Acme Channel - الأخبار - " + item.title;

                    // Analytics
                    Bundle bundle = new Bundle();
                    bundle.putString("News", title);
                    bundle.putString("Channel", "acmechannel");

                    if (item.categories != null) {
                        String category = "";
                        // Joins the category names with commas and no trailing comma, so ["A","B"]
                        // gives "A,B". An empty list gives "".
                        for (int i = 0; i < item.categories.size(); i++) {
                            category = category + item.categories.get(i);
                            if (i != item.categories.size() - 1) {
                                category = category + ",";
                            }
                        }
                        bundle.putString("Category", category);
                    }

                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
                    // Logs a "share" event carrying the title, the channel and, when present, the
                    // categories.
                    analytics.logEvent("share", bundle);
                    Constants.logScreenView(analytics, NewsDetailFragment.this.getClass().getSimpleName(), screenName);
                }

                // The text shared is the short link returned by the server, not fullUrl.
                AppUtils.shareText(activity, shortLink);
            } else {
                Toast.makeText(activity, activity.getString(R.string.str_error_unknown), Toast.LENGTH_LONG).show();

            }


        }

        @Override
        public void onFailure(String errorMessage) {
            // Dismisses the dialog before showing the task's error text, so the dialog never stays
            // open after a failure.
            if (progressDialog != null) progressDialog.dismiss();


            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onClearCache() {

        }

        @Override
        public RequestBody getRequestBody() {
            // Built from fullUrl and showId, so it only holds the right values once onStart has
            // run for this share.
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);
            formBuilder.addFormDataPart("full_url", fullUrl);
            formBuilder.addFormDataPart("show_id", showId);
            formBuilder.addFormDataPart("device", "Android");
            formBuilder.addFormDataPart("platform", "App");

            return formBuilder.build();
        }

    };
}
