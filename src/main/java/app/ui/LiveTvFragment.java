/*
 * Shows a live-channel screen. loadChannels fetches the channel list through ApiFetchTask, and
 * ChannelLoadCallback parses it into channels, builds a horizontal LiveAdapter and posts a delayed
 * PlayIndexRunnable. selectChannel moves the live marker between row holders, applies the event
 * and country checks, and points the CustomExoPlayer at the chosen stream with a fresh sessionId.
 * OnlineReportRunnable posts a stats form built by StatsRequestCallback from currentChannel and
 * sessionId, then reposts itself every five minutes until onPause removes it. Rotation moves the
 * single player view between the small and full-screen containers.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import ae.admedia.ADMCSport.R;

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
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.List;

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

public class LiveTvFragment extends Fragment {
   public static final int ZERO_INDEX = 0;
   public MainActivity activity;
   /**
    * A single callback instance is reused by every loadChannels call, so it keeps no per-request
    * state.
    */
   public final LiveTvFragment.ChannelLoadCallback channelLoadCallback = new LiveTvFragment.ChannelLoadCallback();
   public LinearLayout contentLayout;
   public LiveAdapter channelAdapter;
   public List<MediaItem> channels;
   public PageBottomView bottomView;
   public FrameLayout fullScreenContainer;
   public FrameLayout smallScreenContainer;
   public ErrorView errorView;
   public LinearLayout liveSectionLayout;
   public RecyclerView liveRecycler;
   public ViewPager showPager;
   public TabLayout tabLayout;
   public CustomExoPlayer player;
   public ViewPager liveGamesPager;
   public String initialChannelId;
   public LinearLayout detailShowLayout;
   public TextView showNameText;
   public TextView channelNameText;
   public ProgressBar progressBar;
   /**
    * Holds the latest channel-list request so that a running one can be cancelled on reload or
    * pause.
    */
   public AsyncTask<Void, Void, Integer> loadTask;
   public MatchDetailModel currentChannel;
   /**
    * Set from the row's referee field as soon as a row is selected, even when playback is then
    * blocked.
    */
   public String currentStreamUrl;
   public int selectedIndex = 0;
   /**
    * Regenerated for each stream that is given a source and sent as the sessionid form field of
    * the online report; it is empty until then.
    */
   public String sessionId = "";
   public String currentStreamKey;
   /**
    * Starts true and is set true again whenever a new video source is assigned.
    */
   public boolean shouldAutoPlay;
   public boolean isCountryAllowed;
   /**
    * The only handler used for the repeating online report, so onPause can end that loop with one
    * removeCallbacks call.
    */
   public final Handler handler = new Handler();
   public final LiveTvFragment.OnlineReportRunnable onlineReportTask = new LiveTvFragment.OnlineReportRunnable();
   public final LiveTvFragment.StatsRequestCallback statsCallback = new LiveTvFragment.StatsRequestCallback();

   public LiveTvFragment() {
      this.currentStreamKey = "";
      this.shouldAutoPlay = true;
   }

   /**
    * Does nothing unless the row at index currently has a bound view holder, so callers must wait
    * until the RecyclerView has laid out that position. Order matters here. The icons and
    * currentStreamUrl change first. Then, if the first event's type is "0", the digital-rights
    * dialog is shown and the method returns, leaving currentChannel, selectedIndex and the player
    * untouched.
    */
   public static void selectChannel(final LiveTvFragment fragment, final int index) {
      LiveAdapter.LiveViewHolder holder = (LiveAdapter.LiveViewHolder)fragment.liveRecycler.findViewHolderForAdapterPosition(index);
      if (holder != null) {
         // The previously marked row gets its number icon back and loses its live icon before the
         // new holder is marked, so only one row shows as live.
         LiveAdapter.LiveViewHolder previousHolder = fragment.channelAdapter.selectedHolder;
         if (previousHolder != null) {
            previousHolder.numberIcon.setVisibility(View.VISIBLE);
            fragment.channelAdapter.selectedHolder.liveIcon.setVisibility(View.GONE);
         }

         fragment.channelAdapter.selectedHolder = holder;
         holder.liveIcon.setVisibility(View.VISIBLE);
         holder.numberIcon.setVisibility(View.GONE);
         final MatchDetailModel channel = (MatchDetailModel)fragment.channels.get(index);
         fragment.currentStreamUrl = channel.referee;
         ArrayList<MatchDetailModel.MatchEvent> events = channel.events;
         if (events != null && events.size() > 0) {
            String eventType = channel.events.get(0).type;
            if (eventType != null && eventType.equals("0")) {
               DialogHelper.showNotAllowedDialog(fragment.activity, fragment.activity.getString(R.string.str_digital_rights));
               return;
            }
         }

         fragment.currentChannel = channel;
         fragment.currentStreamKey = channel.weather;
         // The result of AppUtils.isRestricted decides the branch below: true plays the stream,
         // false hides the player and shows the country dialog.
         fragment.isCountryAllowed = AppUtils.isRestricted(channel);
         // The old stream is released in both branches, so a blocked channel also stops whatever
         // was playing.
         fragment.player.releasePlayer();
         if (fragment.isCountryAllowed) {
            fragment.player.setVisibility(View.VISIBLE);
            String streamUrl = fragment.currentStreamUrl;
            if (streamUrl != null) {
               String secureUrl;
               if (!streamUrl.contains("https") && streamUrl.contains("http")) {
                  secureUrl = streamUrl.replace("http", "https");
               } else {
                  secureUrl = streamUrl;
               }

               int logLevel = Constants.LOG_LEVEL;
               // currentStreamKey, taken from the channel's weather field, is passed as the third
               // argument.
               fragment.player.setVideoSource(Uri.parse(secureUrl), "", fragment.currentStreamKey);
               fragment.shouldAutoPlay = true;
               // The new source is assigned and then paused, and a fresh session id is drawn so
               // that later online reports carry this stream's id.
               fragment.player.pausePlayback();
               fragment.sessionId = AppUtils.generateRandomId();
            }
         } else {
            fragment.player.setVisibility(View.GONE);
            DialogHelper.showNotAllowedDialog(fragment.activity, fragment.activity.getString(R.string.str_no_allow_in_your_country));
         }

         // selectedIndex is updated on both the allowed and the blocked path, but not when the
         // digital-rights check returned early.
         fragment.selectedIndex = index;
         final String screenName = "Example TV - البث المباشر - " + channel.title;
         int logLevel = Constants.LOG_LEVEL;
         Bundle bundle = new Bundle();
         bundle.putString("item_category", "screen");
         bundle.putString("item_name", screenName);
         // The screen view is logged under this fragment's class name, with a name built from a
         // fixed prefix and the channel title.
         Constants.logScreenView(FirebaseAnalytics.getInstance(fragment.activity), fragment.getClass().getSimpleName(), screenName);
      }
   }

   @Override
   public final void onPause() {
      // Removing the callback here ends the five-minute repeats; onResume does not restart them.
      this.handler.removeCallbacks(this.onlineReportTask);
      int logLevel = Constants.LOG_LEVEL;
      String.valueOf(this.player);
      CustomExoPlayer currentPlayer = this.player;
      if (currentPlayer != null) {
         currentPlayer.pausePlayback();
      }

      AsyncTask<Void, Void, Integer> task = this.loadTask;
      // Only a task in RUNNING state is cancelled, and passing true lets the cancel interrupt its
      // worker thread.
      if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
         this.loadTask.cancel(true);
      }

      super.onPause();
   }

   /**
    * Items that are not MatchDetailModel leave both labels unchanged. A title that is empty, or
    * the literal text null in any letter case, hides the channel name. The show name comes from
    * the first event's id under the same rule and is hidden otherwise.
    */
   public final void showChannelDetails(MediaItem item) {
      if (item instanceof MatchDetailModel) {
         MatchDetailModel channel = (MatchDetailModel)item;
         if (!TextUtils.isEmpty(channel.title) && !channel.title.equalsIgnoreCase("null")) {
            this.channelNameText.setVisibility(View.VISIBLE);
            this.channelNameText.setText(channel.title);
         } else {
            this.channelNameText.setVisibility(View.GONE);
         }

         ArrayList<MatchDetailModel.MatchEvent> events = channel.events;
         if (events != null && events.size() > 0) {
            MatchDetailModel.MatchEvent event = channel.events.get(0);
            if (!TextUtils.isEmpty(event.id) && !event.id.equalsIgnoreCase("null")) {
               this.showNameText.setVisibility(View.VISIBLE);
               this.showNameText.setText(event.id);
               return;
            }
         }

         this.showNameText.setVisibility(View.GONE);
      }
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      String.valueOf(configuration);
      int logLevel = Constants.LOG_LEVEL;

      int backVisibility;
      // Landscape moves the player into the full-screen container and switches the window to full
      // screen; any other orientation puts it back in the small container. The view is removed
      // from its current parent first because a view can have only one parent, and addView would
      // throw otherwise.
      if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
         this.fullScreenContainer.setVisibility(View.VISIBLE);
         ((ViewGroup)this.player.getParent()).removeView(this.player);
         this.fullScreenContainer.addView(this.player);
         this.player.compressExpandButton.setImageResource(R.drawable.ic_shrink_svg);
         this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
         this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
         backVisibility = View.VISIBLE;
      } else {
         this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
         this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
         ((ViewGroup)this.player.getParent()).removeView(this.player);
         this.smallScreenContainer.addView(this.player);
         this.fullScreenContainer.setVisibility(View.GONE);
         this.player.compressExpandButton.setImageResource(R.drawable.ic_expand_svg);
         backVisibility = View.GONE;
      }

      // The player's back button shows only in landscape.
      this.player.backButton.setVisibility(backVisibility);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.activity = (MainActivity)getActivity();
      if (getArguments() != null) {
         // initialChannelId is matched against the channel ids once the list loads.
         this.initialChannelId = getArguments().getString("param1");
         getArguments().getString("param2");
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_live_only, container, false);
      this.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
      RecyclerView mainRecycler = (RecyclerView)view.findViewById(R.id.recycler_main);
      this.liveRecycler = (RecyclerView)view.findViewById(R.id.recycler_live);
      PageTopView topView = (PageTopView)view.findViewById(R.id.page_top_view);
      this.bottomView = (PageBottomView)view.findViewById(R.id.page_bottom_view);
      this.player = (CustomExoPlayer)view.findViewById(R.id.exoPlayer);
      this.contentLayout = (LinearLayout)view.findViewById(R.id.ll_parent);
      this.errorView = (ErrorView)view.findViewById(R.id.error_view);
      this.liveSectionLayout = (LinearLayout)view.findViewById(R.id.ll_live_section);
      LinearLayout homeVideosLayout = (LinearLayout)view.findViewById(R.id.ll_home_videos);
      this.showPager = (ViewPager)view.findViewById(R.id.viewPager);
      this.tabLayout = (TabLayout)view.findViewById(R.id.tabLayout);
      this.fullScreenContainer = (FrameLayout)view.findViewById(R.id.fl_full_screen_video);
      this.smallScreenContainer = (FrameLayout)view.findViewById(R.id.fl_small_screen_video);
      this.detailShowLayout = (LinearLayout)view.findViewById(R.id.ll_detail_show);
      LinearLayout detailVideoLayout = (LinearLayout)view.findViewById(R.id.ll_detail_video);
      this.showNameText = (TextView)view.findViewById(R.id.text_show_name);
      TextView videoShowNameText = (TextView)view.findViewById(R.id.text_video_show_name);
      TextView videoNameText = (TextView)view.findViewById(R.id.text_video_name);
      FrameLayout smallPagerParent = (FrameLayout)view.findViewById(R.id.fl_parent_pager_small);
      FrameLayout liveGamesFrame = (FrameLayout)view.findViewById(R.id.frame_live_games);
      this.liveGamesPager = (ViewPager)view.findViewById(R.id.viewPager_live_games);
      ((TabLayout)view.findViewById(R.id.tabLayout_live_games)).setupWithViewPager(this.liveGamesPager, false);
      this.channelNameText = (TextView)view.findViewById(R.id.text_channel_name);
      this.tabLayout.setupWithViewPager(this.showPager, false);
      this.showPager.addOnPageChangeListener(new LiveGamesPageListener(this));
      this.detailShowLayout.setOnClickListener(new ItemClickListener(this));
      PageBottomView bottom = this.bottomView;
      // Marks the news button as the active bottom tab.
      bottom.setSelected(bottom.newsButton);
      this.player.setupPlayer();
      CustomExoPlayer currentPlayer = this.player;
      if (currentPlayer != null) {
         // The seek bar, fast-forward and rewind controls are hidden on this screen. Gesture and
         // play/pause events go to PlaylistNavigationListener and PlayerListener.
         currentPlayer.seekbarLayout.setVisibility(View.GONE);
         this.player.fastForwardButton.setVisibility(View.GONE);
         this.player.rewindButton.setVisibility(View.GONE);
         this.player.setOnPlayerGestureListener(new PlaylistNavigationListener(this));
         this.player.setOnPlayPauseListener(new PlayerListener(this));
      }

      // Loading starts last so that every view the callbacks touch has already been found.
      this.loadChannels();
      return view;
   }

   @Override
   public final void onResume() {
      super.onResume();
   }

   /**
    * Shows the spinner, cancels a request that is still running, and starts a new channel-list
    * fetch with request code 11011; the results arrive through channelLoadCallback.
    */
   public final void loadChannels() {
      int logLevel = Constants.LOG_LEVEL;
      this.progressBar.setVisibility(View.VISIBLE);
      this.contentLayout.setVisibility(View.GONE);
      AsyncTask<Void, Void, Integer> task = this.loadTask;
      if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
         this.loadTask.cancel(true);
      }

      this.loadTask = (new ApiFetchTask(this.activity, 11011, "https://mapi.example/analytics/index.php/plus/live_channels?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&need_live=yes&mixed=true&info=true&need_playback=yes&app_id=YOUR_APP_ID", this.channelLoadCallback)).execute(new Void[0]);
   }

   public final class ChannelLoadCallback implements ApiFetchTask.FetchCallback {
      @Override
      public final void onClearCache() {
      }

      @Override
      public final RequestBody getRequestBody() {
         return null;
      }

      @Override
      public final void onFailure(String message) {
         LiveTvFragment.this.contentLayout.setVisibility(View.GONE);
         LiveTvFragment.this.errorView.setVisibility(View.VISIBLE);
         LiveTvFragment.this.progressBar.setVisibility(View.GONE);
         LiveTvFragment.this.errorView.messageText.setText(message);
         // Retry simply reruns loadChannels, which cancels any running task before starting a
         // fresh one.
         LiveTvFragment.this.errorView.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               LiveTvFragment fragment = LiveTvFragment.this;
               int zeroIndex = LiveTvFragment.ZERO_INDEX;
               fragment.loadChannels();
            }
         });
      }

      @Override
      public final void onResponseData(String response) {
         // Only stores the parsed list; onSuccess reads channels afterwards, so it relies on this
         // method having run first.
         ArrayList parsed = ContentJsonParser.parseChannels(response, false);
         LiveTvFragment.this.channels = parsed;
      }

      @Override
      public final void onStart() {
         LiveTvFragment.this.contentLayout.setVisibility(View.GONE);
         LiveTvFragment.this.progressBar.setVisibility(View.VISIBLE);
         LiveTvFragment.this.errorView.setVisibility(View.GONE);
      }

      @Override
      public final void onSuccess() {
         LiveTvFragment fragment = LiveTvFragment.this;
         fragment.progressBar.setVisibility(View.GONE);
         List<MediaItem> loaded = fragment.channels;
         int position = 0;
         if (loaded != null && loaded.size() > 0) {
            fragment.contentLayout.setVisibility(View.VISIBLE);
            fragment.liveSectionLayout.setVisibility(View.VISIBLE);
            List<MediaItem> channelList = fragment.channels;
            if (channelList != null && channelList.size() > 0) {
               fragment.channelAdapter = new LiveAdapter(fragment.activity, channelList, new ListItemListener(fragment, channelList));
               fragment.liveRecycler.setLayoutManager(new LinearLayoutManager(fragment.activity, LinearLayoutManager.HORIZONTAL, false));
               fragment.liveRecycler.setAdapter(fragment.channelAdapter);
               // Every channel is compared and the last id match wins. With no match,
               // selectedIndex keeps its previous value, which is 0 on the first load. Each entry
               // is cast to MatchDetailModel, so the list must hold only that type.
               if (fragment.initialChannelId != null) {
                  for (; position < channelList.size(); position++) {
                     if (((MatchDetailModel)channelList.get(position)).id.equals(fragment.initialChannelId)) {
                        fragment.selectedIndex = position;
                     }
                  }
               }

               (new Handler()).postDelayed(new PlayIndexRunnable(fragment), 500L);
            }
         } else {
            // A null or empty list shows the no-data message and hides the retry button, so no
            // reload can be started from this state.
            fragment.errorView.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.errorView.messageText.setText(fragment.activity.getString(R.string.str_no_data_found));
            fragment.errorView.retryButton.setVisibility(View.GONE);
         }
      }
   }

   public final class OnlineReportRunnable implements Runnable {
      @Override
      public final void run() {
         int logLevel = Constants.LOG_LEVEL;
         LiveTvFragment fragment = LiveTvFragment.this;
         (new ApiFetchTask(fragment.activity, 11111, "https://beacon.example/analytics/index.php/crosssitestats/UpdateOnline", fragment.statsCallback)).execute(new Void[0]);
         fragment.handler.postDelayed(fragment.onlineReportTask, 300000L);
      }
   }

   /**
    * The ids live between requests, so each form carries whatever onStart last stored.
    */
   public final class StatsRequestCallback implements ApiFetchTask.FetchCallback {
      public String userId = "";
      public String channelId = "";
      public String videoId = "";

      @Override
      public final void onStart() {
         LiveTvFragment fragment = LiveTvFragment.this;
         String.valueOf(fragment.currentChannel);
         int logLevel = Constants.LOG_LEVEL;
         // With no current channel, the three ids keep their previous values, which are empty
         // before the first report.
         if (fragment.currentChannel != null) {
            this.userId = AppUtils.encodeBase64("YOUR_USER_ID");
            this.channelId = AppUtils.encodeBase64(fragment.currentChannel.id);
            this.videoId = "";
            String currentSession = fragment.sessionId;
         }

      }

      @Override
      public final RequestBody getRequestBody() {
         MultipartBody.Builder builder = new MultipartBody.Builder();
         builder.setType(MultipartBody.FORM);
         builder.addFormDataPart("userid", this.userId);
         builder.addFormDataPart("browserOS", "Android");
         builder.addFormDataPart("videoid", this.videoId);
         builder.addFormDataPart("channelid", this.channelId);
         // The session id is read from the fragment when the form is built, so it matches the
         // stream that selectChannel last gave a source.
         builder.addFormDataPart("sessionid", LiveTvFragment.this.sessionId);
         builder.addFormDataPart("domain", "");
         builder.addFormDataPart("device", "3");
         builder.addFormDataPart("app_id", "YOUR_APP_ID");
         return builder.build();
      }

      @Override
      public final void onResponseData(String response) {
         int logLevel = Constants.LOG_LEVEL;
      }

      @Override
      public final void onClearCache() {
      }

      @Override
      public final void onFailure(String message) {
         int logLevel = Constants.LOG_LEVEL;
      }

      @Override
      public final void onSuccess() {
      }
   }
}
