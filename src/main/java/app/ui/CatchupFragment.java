/*
 * Shows catch-up TV for live channels: once the view is created it fetches the channel list, fills
 * a channel grid, and loads the first channel's catch-up schedule, which is split into today,
 * yesterday and the day before. Network calls run through ApiFetchTask with one FetchCallback for
 * each kind of request. The fragment keeps only the latest task in currentTask, so a new catch-up,
 * video or share request cancels one that is still running. Separate listener classes handle
 * picking a day, a channel or a program and call back into the static helpers here. A selected
 * program's video is fetched, described and handed to the embedded player, which moves between a
 * small and a full-screen container when the device rotates.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.ADMCSport.R;

import app.adapter.Callbacks;
import app.adapter.LiveAdapter;
import app.content.ContentJsonParser;
import app.model.LinkModel;
import app.model.MatchDetailModel;
import app.model.MediaItem;
import app.model.VideoModel;
import app.net.ApiFetchTask;
import app.net.ApiFetchTask.FetchCallback;
import app.net.AppUtils;
import app.net.DialogHelper;
import app.util.RecyclerUtils;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CatchupFragment extends Fragment {
    public static final int INITIAL_INDEX = 0;

    public RecyclerView channelsRecycler, programsRecycler;

    public LinearLayout contentLayout, playerLayout;
    public ErrorView errorView;

    public RelativeLayout daysLayout;
    public TextView dayText, channelNameText, programNameText, programDescriptionText;

    public ImageView shareButton;

    /**
     * Channel whose catch-up was last requested; loadChannelCatchup sets it and the catch-up retry
     * button reuses it.
     */
    public String channelId = "";
    public MainActivity activity;

    public ProgressBar loadingProgress, recyclerProgress;

    public PageTopView pageTopView;
    public PageBottomView pageBottomView;

    public PopupWindow dayPopup;
    public CustomExoPlayer player;

    /**
     * The fetch in flight; loadChannelCatchup, loadVideo and ShareClickListener cancel it when
     * still RUNNING before storing their own task here.
     */
    public AsyncTask<Void, Void, Integer> currentTask;

    public FrameLayout fullScreenContainer, smallScreenContainer;

    /**
     * Catch-up lists keyed today_catch, yesterday and b4yesterday, rebuilt by each catch-up
     * response and read by DaySelectListener; null until the first response arrives.
     */
    public HashMap<String, List<MediaItem>> programsByDay;
    /**
     * First channel of the live list; its title is what videoCallback writes into the channel name
     * view.
     */
    public MatchDetailModel currentChannel;
    /**
     * Video parsed by the latest video fetch; the share button does nothing while this is null.
     */
    public VideoModel currentVideo;
    /**
     * Parsed live-channel list filled by channelsCallback.
     */
    public List<MediaItem> programs;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every callback and helper uses this reference for strings, dialogs and tasks, so the
        // host activity must be a MainActivity or the cast throws ClassCastException.
        activity = (MainActivity) getActivity();

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catchup, container, false);

        shareButton = (ImageView) view.findViewById(R.id.btn_share);
        channelNameText = (TextView) view.findViewById(R.id.text_playing_channel_name);
        programNameText = (TextView) view.findViewById(R.id.text_playing_program_name);
        programDescriptionText = (TextView) view.findViewById(R.id.text_playing_program_description);
        loadingProgress = (ProgressBar) view.findViewById(R.id.progressBar);
        programsRecycler = (RecyclerView) view.findViewById(R.id.recycler_main);
        channelsRecycler = (RecyclerView) view.findViewById(R.id.recycler_live);
        pageTopView = (PageTopView) view.findViewById(R.id.page_top_view);
        pageBottomView = (PageBottomView) view.findViewById(R.id.page_bottom_view);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_parent);
        errorView = (ErrorView) view.findViewById(R.id.error_view);
        player = (CustomExoPlayer) view.findViewById(R.id.exoPlayer);
        LinearLayout programsLayout = (LinearLayout) view.findViewById(R.id.ll_live_section);
        recyclerProgress = (ProgressBar) view.findViewById(R.id.progressBar_recycler);
        fullScreenContainer = (FrameLayout) view.findViewById(R.id.fl_full_screen_video);
        smallScreenContainer = (FrameLayout) view.findViewById(R.id.fl_small_screen_video);
        playerLayout = (LinearLayout) view.findViewById(R.id.ll_player);
        daysLayout = (RelativeLayout) view.findViewById(R.id.rl_days);
        dayText = (TextView) view.findViewById(R.id.text_day);

        AppUtils.applyAntiAlias(channelNameText);
        AppUtils.applyAntiAlias(programNameText);
        AppUtils.applyAntiAlias(programDescriptionText);

        shareButton.setOnClickListener(new ShareClickListener(this));
        daysLayout.setOnClickListener(new DayFilterClickListener(this));
        pageBottomView.setSelected(pageBottomView.moreButton);
        pageTopView.showBackButton();
        player.setupPlayer();

        // Loading starts only after every view is bound, because the callbacks touch
        // contentLayout, errorView and the progress bars as soon as the task begins.
        loadLiveChannels();

        return view;
    }

    public final void loadLiveChannels() {
        // The spinner shows before the task starts; the task is stored in currentTask so a later
        // catch-up, video or share request can cancel it.
        loadingProgress.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        currentTask = new ApiFetchTask(activity, 11011,
                "https://api.videohost.example/analytics/index.php/plus/live_channels?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&mixed=true&info=true&need_playback=yes&app_id=YOUR_APP_ID",
                channelsCallback).execute();
    }

    public final FetchCallback channelsCallback = new FetchCallback() {
        @Override
        public void onResponseData(String response) {
            // onSuccess reads programs, so it depends on this parse having run first; a null or
            // empty result is handled there as no data.
            programs = ContentJsonParser.parseChannels(response, true);
        }

        @Override
        public void onStart() {
            contentLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String error) {
            // Shows the failure text, and the retry button reruns the whole channel load.
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            errorView.messageText.setText(error);
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadLiveChannels();
                }
            });
        }

        @Override
        public void onSuccess() {
            // Only the first item's type is checked: a MatchDetailModel becomes the current
            // channel and its catch-up is fetched at once; for any other type no branch runs and
            // the view stays in the loading state set by onStart.
            if (programs != null && programs.size() > 0) {
                MediaItem firstItem = programs.get(0);
                if (firstItem instanceof MatchDetailModel) {
                    currentChannel = (MatchDetailModel) firstItem;
                    loadChannelCatchup(CatchupFragment.this, currentChannel.id);

                    List<MediaItem> channels = programs;
                    loadingProgress.setVisibility(View.GONE);
                    if (channels != null && channels.size() > 0) {
                        contentLayout.setVisibility(View.VISIBLE);
                        LiveAdapter profileListAdapter = new LiveAdapter(activity, channels, new DayListener(CatchupFragment.this));
                        // One column per channel keeps every channel in a single row; for example,
                        // 4 channels give a span count of 4, and the size check above keeps the
                        // span count above zero.
                        channelsRecycler.setLayoutManager(new GridLayoutManager(activity, channels.size()));
                        RecyclerUtils.setScrollOffset(0, 0, channelsRecycler);
                        channelsRecycler.setAdapter(profileListAdapter);

                        // The Handler is bound to the calling thread's looper; SelectTabRunnable
                        // runs with the new adapter 500 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new SelectTabRunnable(CatchupFragment.this, profileListAdapter), 500);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        loadingProgress.setVisibility(View.GONE);
                        errorView.messageText.setText(activity.getString(R.string.str_no_data_found));
                        errorView.retryButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // A null or empty channel list shows the no-data message, with a retry that
                // reloads the channels.
                contentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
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
        public void onClearCache() {

        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    public static void loadChannelCatchup(CatchupFragment fragment, String channelId) {
        // channelId is stored before the request so the catch-up retry button can reissue it; the
        // id is appended to the query string without encoding.
        fragment.channelId = channelId;
        final String liveUrl = "https://api.videohost.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=awaan&action=ChannelCatchup&channel_id="
                + channelId;

        final AsyncTask<Void, Void, Integer> currentTask = fragment.currentTask;
        // Only a RUNNING task is cancelled; a PENDING or FINISHED one is simply replaced, and
        // cancel(true) may interrupt its worker thread.
        if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
            fragment.currentTask.cancel(true);
        }

        fragment.currentTask = new ApiFetchTask(fragment.activity, 11011, liveUrl, fragment.dayCatchupCallback).execute();
    }

    public static void showPrograms(CatchupFragment fragment, List<MediaItem> programs) {
        // The catch-up spinner is hidden first, whichever branch follows.
        fragment.recyclerProgress.setVisibility(View.GONE);

        if (programs != null && programs.size() > 0) {
            fragment.playerLayout.setVisibility(View.VISIBLE);
            fragment.programsRecycler.setVisibility(View.VISIBLE);
            fragment.errorView.setVisibility(View.GONE);

            // A single-column grid lists the programs; ItemSelectHandler receives taps, and
            // FirstItemRunnable gets the same list half a second later.
            Callbacks adapter = new Callbacks(fragment.activity, programs, true, new ItemSelectHandler(fragment));
            fragment.programsRecycler.setLayoutManager(new GridLayoutManager(fragment.activity, 1));
            RecyclerUtils.setScrollOffset(0, 20, fragment.programsRecycler);
            fragment.programsRecycler.setAdapter(adapter);

            Handler handler = new Handler();
            handler.postDelayed(new FirstItemRunnable(fragment, programs), 500);
        } else {
            // A null or empty list hides the player and the program list and shows the no-data
            // message with its retry button hidden.
            fragment.playerLayout.setVisibility(View.GONE);
            fragment.programsRecycler.setVisibility(View.GONE);
            fragment.errorView.setVisibility(View.VISIBLE);
            fragment.recyclerProgress.setVisibility(View.GONE);
            fragment.errorView.messageText.setText(fragment.activity.getString(R.string.str_no_data_found));
            fragment.errorView.retryButton.setVisibility(View.GONE);
        }
    }

    public static void loadVideo(CatchupFragment fragment, LinkModel linkModel) {
        // A null link is ignored; otherwise linkModel.name is used as the video id in the query.
        if (linkModel != null) {
            final String videoUrl = "https://api.videohost.example/analytics/index.php/nand/fullVideo?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&id=" + linkModel.name;

            final AsyncTask<Void, Void, Integer> currentTask = fragment.currentTask;
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                fragment.currentTask.cancel(true);
            }

            fragment.currentTask = new ApiFetchTask(fragment.activity, 11011, videoUrl, fragment.videoCallback).execute();
        }
    }

    public final FetchCallback videoCallback = new FetchCallback() {
        @Override
        public void onResponseData(String response) {
            // A null result makes onSuccess skip every UI update.
            currentVideo = ContentJsonParser.parseMediaItem(response);
        }

        @Override
        public void onClearCache() {

        }

        @Override
        public void onStart() {
            // The current player is released as soon as the fetch starts, before any new source is
            // set.
            if (player != null) {
                player.releasePlayer();
            }
        }

        @Override
        public void onFailure(String error) {

        }

        @Override
        public void onSuccess() {
            if (currentVideo != null) {
                // The title is written when present; the channel name view is hidden in both
                // branches.
                if (currentChannel != null && !TextUtils.isEmpty(currentChannel.title)) {
                    channelNameText.setVisibility(View.GONE);
                    channelNameText.setText(currentChannel.title);
                } else {
                    channelNameText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(currentVideo.titleAr)) {
                    programNameText.setVisibility(View.VISIBLE);
                    programNameText.setText(currentVideo.titleAr.trim());
                } else {
                    programNameText.setVisibility(View.GONE);
                }

                // tags is trimmed before the emptiness test, so it must not be null; the untrimmed
                // text is what gets shown.
                if (!TextUtils.isEmpty(currentVideo.tags.trim())) {
                    programDescriptionText.setVisibility(View.VISIBLE);
                    programDescriptionText.setText(currentVideo.tags);
                } else {
                    programDescriptionText.setVisibility(View.GONE);
                }

                // When AppUtils.isRestricted returns true the video is loaded into the player;
                // when it returns false the not-allowed-in-your-country dialog is shown instead.
                if (AppUtils.isRestricted(currentVideo)) {
                    if (!TextUtils.isEmpty(currentVideo.playbackUrl)) {
                        // The https check keeps an already secure URL from turning into httpss;
                        // replace rewrites every occurrence of http in the string, not just the
                        // scheme.
                        if (!currentVideo.playbackUrl.contains("https") && currentVideo.playbackUrl.contains("http")) {
                            // the upgraded https URL is kept and played
                            currentVideo.playbackUrl = currentVideo.playbackUrl.replace("http", "https");
                        }
                        player.setVideoSource(Uri.parse(currentVideo.playbackUrl), "", "");
                        player.pausePlayback();
                    }
                } else {
                    DialogHelper.showNotAllowedDialog(activity, activity.getString(R.string.str_no_allow_in_your_country));
                }

            }
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback shareCallback = new FetchCallback() {
        // State for the share request; it persists across shares because the callback is created
        // once with the fragment.
        private String success = "";
        private String fullShortenedLink = "";
        private String fullUrl = "";
        private String showId = "";
        private ProgressDialog progressDialog;
        private String baseUrl;

        @Override
        public void onStart() {
            // The share URL is built from currentVideo when loading starts (onStart). ShareClickListener
            // only starts this task when currentVideo is non-null.
            baseUrl = "http://share.portal.example";
            showId = currentVideo.id;
            // For example, id 42 and title News give baseUrl/video/42/News; the title is appended
            // without encoding.
            fullUrl = baseUrl + "/video/" + showId + "/" + currentVideo.titleAr;

            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("تحميل");
            progressDialog.show();
        }

        @Override
        public void onResponseData(String response) {
            try {
                // Both keys are optional; a missing key or malformed JSON leaves the earlier
                // values in place.
                JSONObject jObj = new JSONObject(response);
                if (jObj.has("success"))
                    success = jObj.getString("success");

                if (jObj.has("data")) {
                    JSONObject data = jObj.getJSONObject("data");
                    if (data.has("full_shorten_link"))
                        fullShortenedLink = data.getString("full_shorten_link");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String error) {
            // progressDialog is null only if onStart never ran; the failure text is then shown as
            // a long toast.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onClearCache() {

        }

        @Override
        public void onSuccess() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Only a success value of exactly yes together with a non-empty shortened link opens
            // sharing through AppUtils.shareText; anything else shows the unknown-error toast.
            if (success.equals("yes") && !TextUtils.isEmpty(fullShortenedLink)) {
                AppUtils.shareText(activity, fullShortenedLink);
            } else {
                Toast.makeText(activity, activity.getString(R.string.str_error_unknown), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public RequestBody getRequestBody() {
            // Posts the page URL and show id built in onStart, so onStart must run before the
            // params are built.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("full_url", fullUrl);
            builder.addFormDataPart("show_id", showId);
            builder.addFormDataPart("device", "Android");
            builder.addFormDataPart("platform", "App");
            return builder.build();
        }
    };

    public final FetchCallback dayCatchupCallback = new FetchCallback() {
        // Lists from the latest response, kept so onSuccess can show today's list.
        private ArrayList<MediaItem> todayCatchupPrograms, yesterdayPrograms, b4yesterdayPrrograms;

        @Override
        public void onStart() {
            programsRecycler.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            recyclerProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponseData(String response) {
            // A fresh LinkedHashMap for each response keeps the insertion order today, yesterday,
            // day before and drops the lists of the previous channel.
            programsByDay = new LinkedHashMap<>();

            todayCatchupPrograms = ContentJsonParser.parseScheduleForKey(response, "today_catch");
            yesterdayPrograms = ContentJsonParser.parseScheduleForKey(response, "yesterday");
            b4yesterdayPrrograms = ContentJsonParser.parseScheduleForKey(response, "b4yesterday");

            programsByDay.put("today_catch", todayCatchupPrograms);
            programsByDay.put("yesterday", yesterdayPrograms);
            programsByDay.put("b4yesterday", b4yesterdayPrrograms);
        }

        @Override
        public void onFailure(String error) {
            playerLayout.setVisibility(View.GONE);
            programsRecycler.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            recyclerProgress.setVisibility(View.GONE);
            errorView.messageText.setText(error);
            errorView.retryButton.setVisibility(View.VISIBLE);
            // Retry fetches the catch-up again for the stored channelId rather than reloading the
            // channel list.
            errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadChannelCatchup(CatchupFragment.this, CatchupFragment.this.channelId);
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
        public void onSuccess() {
            // Only today's list is shown on load; the other two wait in programsByDay for
            // DaySelectListener.
            showPrograms(CatchupFragment.this, todayCatchupPrograms);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the bottom view's tasks and pauses the player; onResume restarts the news feed.
        pageBottomView.cancelTasks();

        if (player != null) {
            player.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.loadNewsFeed();

        // Playback resumes only when the inner player exists and pendingLoad is set; the
        // play/pause icon is then refreshed to match.
        if (player != null && player.player != null && player.pendingLoad) {
            player.player.setPlayWhenReady(true);
            player.updatePlayPauseIcon();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape moves the player into the full-screen container, swaps the expand icon for
            // shrink and makes the window full screen; the player is removed from its parent
            // first, because addView throws IllegalStateException for a view that already has a
            // parent.
            fullScreenContainer.setVisibility(View.VISIBLE);
            ((ViewGroup) player.getParent()).removeView(player);
            fullScreenContainer.addView(player);
            player.compressExpandButton.setImageResource(R.drawable.ic_shrink_svg);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Portrait reverses each step: the window flags go back, the player moves into the
            // small container and the full-screen container is hidden.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            ((ViewGroup) player.getParent()).removeView(player);
            smallScreenContainer.addView(player);
            fullScreenContainer.setVisibility(View.GONE);
            player.compressExpandButton.setImageResource(R.drawable.ic_expand_svg);
        }

        // The player's back button is visible only in landscape.
        player.backButton.setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
    }
}
