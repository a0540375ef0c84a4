/*
 * Shows a row of live channels with a player above it. Unless the screen was opened from a
 * notification, creation fetches settings. SettingsCallback stores the geo country code and match
 * mode, then loadLiveChannels fetches the channels. LiveChannelsCallback builds a horizontal list,
 * picks the requested channel and schedules playback. selectChannel moves the row highlight,
 * checks rights and country, starts the stream under a fresh session id and starts
 * LiveRefreshTask, which posts an online beacon on the shared handler every 90 seconds; the
 * settings and channel fetches share sectionTask, so starting one cancels one still running.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.exoplayermodule.ui.CustomExoPlayer;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.activities.SplashActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import ae.admedia.ADMCSport.R;
import app.adapter.LiveAdapter;
import app.content.Constants;
import app.content.ContentJsonParser;
import app.model.MatchDetailModel;
import app.model.MediaItem;
import app.net.ApiFetchTask;
import app.net.AppUtils;
import app.net.DialogHelper;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public because the static helpers selectChannel and loadLiveChannels work on the
 * fragment passed to them rather than on this.
 */
public class LiveFragment extends Fragment {
    /**
     * Used by selectChannel as the index of the event whose type decides the digital-rights check.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Built anew on each successful channel load; selectChannel reads and replaces its
     * selectedHolder to move the highlight between rows.
     */
    public LiveAdapter channelAdapter;
    public FrameLayout fullScreenContainer;
    public FrameLayout smallScreenContainer;
    /**
     * Holds the result of AppUtils.isRestricted for the chosen item; true lets the stream play,
     * false hides the player and shows the country dialog.
     */
    public boolean isCountryAllowed;
    /**
     * Set only when selectChannel gets past the rights check; stays null until then, so the beacon
     * keeps sending empty ids.
     */
    public MatchDetailModel mChannel;
    public ViewPager mChannelList;
    public LinearLayout detailShowLayout;
    /**
     * Read from the "param1" argument; used to preselect a channel and passed on as media_id in
     * the notification branch.
     */
    public String mMediaId;
    public ProgressBar mainProgress;
    public PageBottomView homeBottomView;
    /**
     * Shared by loadSettings and loadLiveChannels, so a new fetch of either kind cancels whichever
     * one is still running.
     */
    public AsyncTask<Void, Void, Integer> sectionTask;
    public MainActivity parentActivity;
    public RecyclerView recyclerLive;
    /**
     * Filled by LiveChannelsCallback.onResponseData from the parser and read by onSuccess, which
     * treats null and empty alike as no data.
     */
    public List<MediaItem> mChannels;
    public CustomExoPlayer player;
    /**
     * Taken from the selected item's referee field, before the rights check runs.
     */
    public String streamUrl;
    public LinearLayout contentLayout;
    public ErrorView errorView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public LinearLayout llChannels;
    /**
     * Starts at 0 and is moved by the preselect loop; because that loop never breaks, the last
     * matching id wins, so ids "a","b","a" with mMediaId "a" give 2.
     */
    public int selectedIndex = 0;
    /**
     * Regenerated each time a stream starts and sent as the sessionid form part, so each beacon is
     * tied to the current playback.
     */
    public String sessionId = "";
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; it carries the beacon loop.
     */
    public final Handler handler = new Handler();
    public String title = "";
    public boolean playInit = true;
    public final SettingsCallback settingsCallback = new SettingsCallback();
    public final LiveChannelsCallback channelsCallback = new LiveChannelsCallback();
    /**
     * A single instance so removeCallbacks can cancel the pending post started by selectChannel.
     */
    public final LiveRefreshTask refreshRunnable = new LiveRefreshTask();
    /**
     * One instance serves both the periodic loop and sendBeacon, so its id fields hold whatever
     * the last onStart stored.
     */
    public final BeaconCallback beaconCallback = new BeaconCallback();
    /**
     * Set when onPause cancels a running fetch; onResume then restarts from loadSettings, not from
     * the channel fetch.
     */
    private boolean reloadOnResume = false;

    /**
     * Handles the settings fetch; on success it chains into the channel fetch, so settings are
     * always read before channels load.
     */
    final class SettingsCallback implements ApiFetchTask.FetchCallback {
        private SettingsCallback() {
        }

        @Override
        public final void onStart() {
            LiveFragment liveFragment = LiveFragment.this;
            liveFragment.contentLayout.setVisibility(View.GONE);
            liveFragment.mainProgress.setVisibility(View.VISIBLE);
            liveFragment.errorView.setVisibility(View.GONE);
        }

        @Override
        public final void onFailure(String str) {
            LiveFragment liveFragment = LiveFragment.this;
            liveFragment.contentLayout.setVisibility(View.GONE);
            liveFragment.errorView.setVisibility(View.VISIBLE);
            liveFragment.mainProgress.setVisibility(View.GONE);
            liveFragment.errorView.messageText.setText(str);
            // The retry button is rebound on every failure so it restarts the settings fetch, not
            // the channel fetch.
            liveFragment.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    LiveFragment.this.loadSettings();
                }
            });
        }

        @Override
        public final void onSuccess() {
            LiveFragment liveFragment = LiveFragment.this;
            // When opened from a notification, the news feed is loaded here, after settings.
            // Otherwise onResume() loads it.
            if (liveFragment.parentActivity.fromNotification) {
                liveFragment.homeBottomView.loadNewsFeed();
            }
            // Runs after onResponseData has stored the country code and match mode, so the channel
            // fetch sees those values.
            LiveFragment.loadLiveChannels(liveFragment);
        }

        @Override
        public final void onResponseData(String str) {
            try {
                // Missing keys at any level are skipped silently; malformed JSON is caught and
                // printed, leaving the previous static values as they were.
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.has("geo")) {
                    JSONObject jSONObject2 = jSONObject.getJSONObject("geo");
                    if (jSONObject2.has("country")) {
                        JSONObject jSONObject3 = jSONObject2.getJSONObject("country");
                        if (jSONObject3.has("code")) {
                            // Stored in a static on HomeFragment, so it is shared with other
                            // screens and survives this fragment.
                            HomeFragment.countryCode = jSONObject3.getString("code");
                        }
                    }
                }
                // match_mode is copied only when it is a JSON string. A number or boolean there
                // leaves SplashActivity.settingsFlag as it was.
                if (jSONObject.has("match_mode") && (jSONObject.get("match_mode") instanceof String)) {
                    SplashActivity.settingsFlag = jSONObject.getString("match_mode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onClearCache() {
        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    }

    /**
     * Handles the channel fetch: parses the list, builds the channel row and hands playback to
     * ReloadRunnable.
     */
    final class LiveChannelsCallback implements ApiFetchTask.FetchCallback {
        private LiveChannelsCallback() {
        }

        @Override
        public final void onResponseData(String str) {
            // Replaces mChannels on every response, so a retry discards the previous list.
            LiveFragment.this.mChannels = ContentJsonParser.parseChannels(str, false);
        }

        @Override
        public final void onStart() {
            LiveFragment liveFragment = LiveFragment.this;
            liveFragment.contentLayout.setVisibility(View.GONE);
            liveFragment.mainProgress.setVisibility(View.VISIBLE);
            liveFragment.errorView.setVisibility(View.GONE);
        }

        @Override
        public final void onFailure(String str) {
            LiveFragment liveFragment = LiveFragment.this;
            liveFragment.contentLayout.setVisibility(View.GONE);
            liveFragment.errorView.setVisibility(View.VISIBLE);
            liveFragment.mainProgress.setVisibility(View.GONE);
            liveFragment.errorView.messageText.setText(str);
            liveFragment.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Retrying here repeats only the channel fetch; the settings already read are
                    // kept.
                    LiveFragment.loadLiveChannels(LiveFragment.this);
                }
            });
        }

        @Override
        public final void onSuccess() {
            LiveFragment liveFragment = LiveFragment.this;
            liveFragment.mainProgress.setVisibility(View.GONE);
            List<MediaItem> channels = liveFragment.mChannels;
            if (channels != null && channels.size() > 0) {
                liveFragment.contentLayout.setVisibility(View.VISIBLE);
                liveFragment.llChannels.setVisibility(View.VISIBLE);
                List<MediaItem> channelList = liveFragment.mChannels;
                if (channelList != null && channelList.size() > 0) {
                    // The listener gets the same list the adapter shows, so adapter positions
                    // match indexes into mChannels.
                    liveFragment.channelAdapter = new LiveAdapter(liveFragment.parentActivity, channelList, new ItemSelectListener(liveFragment, channelList));
                    liveFragment.recyclerLive.setLayoutManager(new LinearLayoutManager(liveFragment.parentActivity, LinearLayoutManager.HORIZONTAL, false));
                    liveFragment.recyclerLive.setAdapter(liveFragment.channelAdapter);
                    if (liveFragment.mMediaId != null) {
                        // Preselect the channel that was requested through the arguments
                        for (int i = 0; i < channelList.size(); i++) {
                            // Every element must be a MatchDetailModel with a non-null id,
                            // otherwise the cast or equals throws.
                            if (((MatchDetailModel) channelList.get(i)).id.equals(liveFragment.mMediaId)) {
                                liveFragment.selectedIndex = i;
                            }
                        }
                    }
                    // Starts the first channel after a 500 ms delay. selectChannel needs the view
                    // holder at selectedIndex, and recyclerLive.findViewHolderForAdapterPosition returns null until the adapter
                    // has laid out its rows.
                    new Handler().postDelayed(new ReloadRunnable(liveFragment), 500L);
                }
            } else {
                // An empty or null list shows the no-data message with the retry button hidden.
                liveFragment.errorView.setVisibility(View.VISIBLE);
                liveFragment.mainProgress.setVisibility(View.GONE);
                liveFragment.errorView.messageText.setText(liveFragment.parentActivity.getString(R.string.str_no_data_found));
                liveFragment.errorView.retryButton.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onClearCache() {
        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    }

    /* Reports the online status every 90 seconds while a channel plays. */
    public final class LiveRefreshTask implements Runnable {
        /**
         * Private constructor; the fragment's refreshRunnable field is its only instance here.
         */
        private LiveRefreshTask() {
        }

        @Override
        public final void run() {
            int unused = Constants.LOG_LEVEL;
            LiveFragment liveFragment = LiveFragment.this;
            new ApiFetchTask(liveFragment.parentActivity, 11111, "https://beacon.video-platform.example/analytics/index.php/crosssitestats/UpdateOnline", liveFragment.beaconCallback).execute(new Void[0]);
            liveFragment.handler.postDelayed(liveFragment.refreshRunnable, 90000L);
        }
    }

    /**
     * Sends the online-status form; onStart fills the three id fields and getRequestBody reads
     * them.
     */
    public final class BeaconCallback implements ApiFetchTask.FetchCallback {
        public String userId;
        public String channelId;
        public String videoId;

        private BeaconCallback() {
            this.userId = "";
            this.channelId = "";
            this.videoId = "";
        }

        @Override
        public final void onStart() {
            // Without a chosen channel the ids keep their earlier values, empty strings on the
            // first beacon.
            LiveFragment liveFragment = LiveFragment.this;
            String.valueOf(liveFragment.mChannel);
            int unused = Constants.LOG_LEVEL;
            if (liveFragment.mChannel != null) {
                // The user and channel ids are sent Base64-encoded, while sessionid goes as plain
                // text.
                this.userId = AppUtils.encodeBase64("YOUR_USER_ID");
                this.channelId = AppUtils.encodeBase64(liveFragment.mChannel.id);
                // Live playback has no single video, so the video id is cleared.
                this.videoId = "";
                String unused2 = liveFragment.sessionId;
            }
        }

        @Override
        public final RequestBody getRequestBody() {
            MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
            formBodyBuilder.setType(MultipartBody.FORM);
            formBodyBuilder.addFormDataPart("userid", this.userId);
            formBodyBuilder.addFormDataPart("browserOS", "Android");
            formBodyBuilder.addFormDataPart("videoid", this.videoId);
            formBodyBuilder.addFormDataPart("channelid", this.channelId);
            // Read from the fragment at build time, so a session id renewed by selectChannel
            // applies to the very next beacon.
            formBodyBuilder.addFormDataPart("sessionid", LiveFragment.this.sessionId);
            formBodyBuilder.addFormDataPart("domain", "");
            formBodyBuilder.addFormDataPart("device", "3");
            formBodyBuilder.addFormDataPart("app_id", "YOUR_APP_ID");
            return formBodyBuilder.build();
        }

        @Override
        public final void onResponseData(String str) {
            int unused = Constants.LOG_LEVEL;
        }

        @Override
        public final void onClearCache() {
        }

        @Override
        public final void onFailure(String str) {
            int unused = Constants.LOG_LEVEL;
        }

        @Override
        public final void onSuccess() {
        }
    }

    /**
     * Reports the old channel through sendBeacon before any state changes, since mChannel still
     * points at it and the player may still be playing.
     */
    public static void selectChannel(LiveFragment liveFragment, int i) {
        liveFragment.sendBeacon();
        // Returns null when the row at i is not laid out, in which case nothing past the beacon
        // happens.
        LiveAdapter.LiveViewHolder liveViewHolder = (LiveAdapter.LiveViewHolder) liveFragment.recyclerLive.findViewHolderForAdapterPosition(i);
        if (liveViewHolder != null) {
            LiveAdapter liveAdapter = liveFragment.channelAdapter;
            // Restores the number icon on the previously highlighted row before the new row takes
            // the live icon.
            if (liveAdapter.selectedHolder != null) {
                liveAdapter.selectedHolder.numberIcon.setVisibility(View.VISIBLE);
                liveAdapter.selectedHolder.liveIcon.setVisibility(View.GONE);
            }
            liveAdapter.selectedHolder = liveViewHolder;
            liveViewHolder.liveIcon.setVisibility(View.VISIBLE);
            liveViewHolder.numberIcon.setVisibility(View.GONE);
            MatchDetailModel mediaItem = (MatchDetailModel) liveFragment.mChannels.get(i);
            liveFragment.streamUrl = mediaItem.referee;
            // When the first event's type is "0" the dialog shows and the method returns; the
            // highlight and streamUrl have already changed, while mChannel, selectedIndex and the
            // player keep the previous channel.
            if (mediaItem.events != null && mediaItem.events.size() > 0) {
                String str = mediaItem.events.get(DEFAULT_INDEX).type;
                if (str != null && str.equals("0")) {
                    DialogHelper.showNotAllowedDialog(liveFragment.parentActivity, liveFragment.parentActivity.getString(R.string.str_digital_rights));
                    return;
                }
            }
            liveFragment.mChannel = mediaItem;
            liveFragment.title = mediaItem.weather;
            liveFragment.isCountryAllowed = AppUtils.isRestricted(mediaItem);
            // Released before the country check, so choosing a blocked channel also stops the
            // previous stream.
            liveFragment.player.releasePlayer();
            if (liveFragment.isCountryAllowed) {
                liveFragment.player.setVisibility(View.VISIBLE);
                String str2 = liveFragment.streamUrl;
                if (str2 != null) {
                    if (!str2.contains("https") && str2.contains("http")) {
                        str2 = str2.replace("http", "https");
                    }
                    int unused = Constants.LOG_LEVEL;
                    liveFragment.playInit = true;
                    // The stadium value goes to the player unless it is empty or the literal text
                    // "null", in which case an empty string is passed.
                    if (!TextUtils.isEmpty(liveFragment.mChannel.stadium) && !liveFragment.mChannel.stadium.equalsIgnoreCase("null")) {
                        liveFragment.player.setVideoSource(Uri.parse(str2), liveFragment.mChannel.stadium, liveFragment.title);
                    } else {
                        liveFragment.player.setVideoSource(Uri.parse(str2), "", liveFragment.title);
                    }
                    // A new session id per stream; removing before posting keeps just one beacon
                    // loop, which then starts at once with zero delay.
                    liveFragment.sessionId = AppUtils.generateRandomId();
                    liveFragment.handler.removeCallbacks(liveFragment.refreshRunnable);
                    liveFragment.handler.postDelayed(liveFragment.refreshRunnable, 0L);
                }
            } else {
                liveFragment.player.setVisibility(View.GONE);
                DialogHelper.showNotAllowedDialog(liveFragment.parentActivity, liveFragment.parentActivity.getString(R.string.str_no_allow_in_your_country));
            }
            // Updated even when the country check fails, so the index follows the highlighted row.
            liveFragment.selectedIndex = i;
            // Uses mChannel, which at this point is the newly selected item.
            AppUtils.forwardSession("TvApp-Live-" + liveFragment.mChannel.title);
            // The analytics screen name is a fixed prefix followed by the item title.
            String str3 = "TvApp - \u0627\u0644\u0628\u062b \u0627\u0644\u0645\u0628\u0627\u0634\u0631 - " + mediaItem.title;
            int unused3 = Constants.LOG_LEVEL;
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "screen");
            bundle.putString("item_name", str3);
            // Logs the screen view under this fragment's class name with the name built above.
            Constants.logScreenView(FirebaseAnalytics.getInstance(liveFragment.parentActivity), liveFragment.getClass().getSimpleName(), str3);
        }
    }

    /**
     * Static so callbacks can start the channel fetch on a given fragment; the spinner shows
     * before the request begins.
     */
    public static void loadLiveChannels(LiveFragment liveFragment) {
        int unused = Constants.LOG_LEVEL;
        liveFragment.mainProgress.setVisibility(View.VISIBLE);
        liveFragment.contentLayout.setVisibility(View.GONE);
        // Cancels a settings or channel fetch still running so only one callback updates the
        // views.
        if (liveFragment.sectionTask != null && liveFragment.sectionTask.getStatus() == AsyncTask.Status.RUNNING) {
            liveFragment.sectionTask.cancel(true);
        }
        liveFragment.sectionTask = new ApiFetchTask(liveFragment.parentActivity, 11011, "https://mapi.video-platform.example/analytics/index.php/plus/live_channels?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&need_live=yes&mixed=true&info=true&need_playback=yes&app_id=YOUR_APP_ID", liveFragment.channelsCallback).execute(new Void[0]);
    }

    /**
     * sendBeacon runs before playback pauses because it only sends while the player is playing;
     * the loop is then removed so no beacon fires while paused.
     */
    @Override
    public final void onPause() {
        sendBeacon();
        this.handler.removeCallbacks(this.refreshRunnable);
        int unused = Constants.LOG_LEVEL;
        String.valueOf(this.player);
        if (this.player != null) {
            this.player.pausePlayback();
        }
        // An interrupted fetch would otherwise leave the screen on the spinner, so it is flagged
        // for a full reload from settings on resume.
        if (this.sectionTask != null && this.sectionTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.sectionTask.cancel(true);
            this.reloadOnResume = true;
        }
        this.homeBottomView.cancelTasks();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Pairs with SettingsCallback.onSuccess: the feed loads here normally and after settings
        // when opened from a notification.
        if (!this.parentActivity.fromNotification) {
            this.homeBottomView.loadNewsFeed();
        }
        if (this.reloadOnResume) {
            this.reloadOnResume = false;
            loadSettings();
        }
    }

    /**
     * Moves the single player view between the full-screen and small containers as the orientation
     * changes.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String.valueOf(newConfig);
        int unused = Constants.LOG_LEVEL;
        int i = newConfig.orientation;
        // One of the fullscreen and force-not-fullscreen flags is cleared before the other is set.
        if (i == Configuration.ORIENTATION_LANDSCAPE) {
            this.fullScreenContainer.setVisibility(View.VISIBLE);
            ((ViewGroup) this.player.getParent()).removeView(this.player);
            this.fullScreenContainer.addView(this.player);
            this.player.compressExpandButton.setImageResource(R.drawable.ic_shrink_svg);
            this.parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((ViewGroup) this.player.getParent()).removeView(this.player);
            this.smallScreenContainer.addView(this.player);
            this.fullScreenContainer.setVisibility(View.GONE);
            this.player.compressExpandButton.setImageResource(R.drawable.ic_expand_svg);
        }
        // The back button is shown only in landscape, matching the full-screen layout.
        this.player.backButton.setVisibility(i == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or this cast throws.
        this.parentActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            this.mMediaId = getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_live, container, false);
        this.mainProgress = (ProgressBar) inflate.findViewById(R.id.progressBar);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_main);
        this.recyclerLive = (RecyclerView) inflate.findViewById(R.id.recycler_live);
        PageTopView pageTopView = (PageTopView) inflate.findViewById(R.id.page_top_view);
        this.homeBottomView = (PageBottomView) inflate.findViewById(R.id.page_bottom_view);
        this.player = (CustomExoPlayer) inflate.findViewById(R.id.exoPlayer);
        this.contentLayout = (LinearLayout) inflate.findViewById(R.id.ll_parent);
        this.errorView = (ErrorView) inflate.findViewById(R.id.error_view);
        this.llChannels = (LinearLayout) inflate.findViewById(R.id.ll_live_section);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll_home_videos);
        this.viewPager = (ViewPager) inflate.findViewById(R.id.viewPager);
        this.tabLayout = (TabLayout) inflate.findViewById(R.id.tabLayout);
        this.fullScreenContainer = (FrameLayout) inflate.findViewById(R.id.fl_full_screen_video);
        this.smallScreenContainer = (FrameLayout) inflate.findViewById(R.id.fl_small_screen_video);
        this.detailShowLayout = (LinearLayout) inflate.findViewById(R.id.ll_detail_show);
        LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.ll_detail_video);
        TextView textView = (TextView) inflate.findViewById(R.id.text_show_name);
        TextView textView2 = (TextView) inflate.findViewById(R.id.text_video_show_name);
        TextView textView3 = (TextView) inflate.findViewById(R.id.text_video_name);
        FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.fl_parent_pager_small);
        FrameLayout frameLayout2 = (FrameLayout) inflate.findViewById(R.id.frame_live_games);
        this.mChannelList = (ViewPager) inflate.findViewById(R.id.viewPager_live_games);
        ((TabLayout) inflate.findViewById(R.id.tabLayout_live_games)).setupWithViewPager(this.mChannelList, false);
        this.tabLayout.setupWithViewPager(this.viewPager, false);
        this.viewPager.addOnPageChangeListener(new PageChangeForwarder(this));
        this.detailShowLayout.setOnClickListener(new ForwardClickListener(this));
        PageBottomView pageBottomView = this.homeBottomView;
        pageBottomView.setSelected(pageBottomView.newsButton);
        this.player.setupPlayer();
        if (this.player != null) {
            // Seek bar, fast forward and rewind are hidden for live playback.
            this.player.seekbarLayout.setVisibility(View.GONE);
            this.player.fastForwardButton.setVisibility(View.GONE);
            this.player.rewindButton.setVisibility(View.GONE);
            this.player.setOnPlayerGestureListener(new PlayerNavigationListener(this));
            this.player.setOnPlayPauseListener(new PlayerStateListener(this));
        }
        String matchMode = SplashActivity.settingsFlag;
        int unused = Constants.LOG_LEVEL;
        // From a notification the bottom bar is hidden and the spinner stays up; a settingsFlag of
        // "yes" restarts MainActivity with the media id and clears the activities above it,
        // otherwise DelayedShowRunnable runs after 2 seconds.
        if (this.parentActivity.fromNotification) {
            this.homeBottomView.setVisibility(View.GONE);
            this.mainProgress.setVisibility(View.VISIBLE);
            // SplashActivity.settingsFlag must be non-null here or equals() throws.
            if (SplashActivity.settingsFlag.equals("yes")) {
                Intent intent = new Intent(this.parentActivity, (Class<?>) MainActivity.class);
                intent.putExtra("req_frag", 37);
                intent.putExtra("media_id", this.mMediaId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                new Handler().postDelayed(new DelayedShowRunnable(this), 2000L);
            }
        } else {
            // The normal path starts the settings, channels and playback chain.
            loadSettings();
        }
        return inflate;
    }

    /**
     * Sends a single beacon only while the player is playing; it shares beaconCallback, and so its
     * stored ids, with the periodic loop.
     */
    public final void sendBeacon() {
        CustomExoPlayer customExoPlayer = this.player;
        if (customExoPlayer != null) {
            String.valueOf(customExoPlayer.isPlaying());
            int unused = Constants.LOG_LEVEL;
            if (this.player.isPlaying()) {
                new ApiFetchTask(this.parentActivity, 11111, "https://beacon.video-platform.example/analytics/index.php/crosssitestats/UpdateOnline?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID", this.beaconCallback).execute(new Void[0]);
            }
        }
    }

    /**
     * Entry point of the load chain, also used by retry and by onResume after an interrupted
     * fetch; cancels any running fetch first.
     */
    public final void loadSettings() {
        if (this.sectionTask != null && this.sectionTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.sectionTask.cancel(true);
        }
        this.sectionTask = new ApiFetchTask(this.parentActivity, 11011, "https://mapi.video-platform.example/analytics/index.php/plus/settings?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&need_apps_version=yes&app_id=YOUR_APP_ID", this.settingsCallback).execute(new Void[0]);
    }
}
