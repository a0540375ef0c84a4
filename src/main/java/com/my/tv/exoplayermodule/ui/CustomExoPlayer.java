/*
 * A FrameLayout that stacks an ExoPlayer surface, a custom control bar and an ad overlay, and
 * hands playback to a cast device whenever the shared CastManager reports a connection.
 * onFinishInflate builds the child views; setupPlayer must run next, creating the player, the
 * cache-backed media source factory and the cast bindings, before setVideoSource loads a single
 * MediaItem with optional Widevine DRM and an IMA ad tag. The player listener turns buffering,
 * ready and ended states into spinner changes and one-shot prepared and completion callbacks. A
 * ProgressUpdater runnable reposts itself on the shared handler about once a second to refresh the
 * seek bar, the skip-intro button, completion-rate reporting and mid-roll ad triggers; seeking,
 * pausing, errors and ad breaks stop it. Button clicks go through onClick, which seeks, toggles
 * playback or orientation, or opens a popup for picking a video track.
 */
package com.my.tv.exoplayermodule.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.TrackAdapter;

import ae.admedia.ADMCSport.R;

import cache.CacheHelper;

import app.cast.ui.CastButtonClickListener;
import app.cast.ui.CastManager;
import app.cast.ui.CastMediaCallback;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.discovery.DiscoveryManager;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import events.CastConnectionListener;
import events.CastPlaybackListener;

import handlers.PlayerTouchListener;
import handlers.PopupDismissListener;
import handlers.TrackSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import labels.TrackLabels;

import models.TrackItem;

import app.net.AppUtils;

import app.ui.PlayerListenerWrapper;
import app.ui.PlayerStateListener2;
import app.ui.VideoPlayerFragment;

public class CustomExoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int DEFAULT_VALUE = 0;
    public final Context context;
    /**
     * Last content position and duration in milliseconds, copied from the player on each
     * ProgressUpdater tick (position also comes from the cast listener); the 10-second seek
     * buttons compute from these copies, so they can lag the real position by up to one tick.
     */
    public long position;
    public long duration;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the view; every post and removal of progressUpdater goes through this one handler, which
     * lets removeCallbacks end the tick chain.
     */
    public final Handler handler = new Handler();
    public Uri videoUri;
    public PlayPauseListener playPauseListener;
    /**
     * Whole seconds as a digit string; ProgressUpdater shows the skip button only when the string
     * is non-empty, not "null" and all digits, and the skip click multiplies it by 1000 to get the
     * seek target in milliseconds.
     */
    public String skipIntroSeconds = "";
    /**
     * Kept from the last setVideoSource call; an empty value means the media item is built without
     * a DRM configuration.
     */
    public String drmLicenseUrl = "";
    public DefaultTrackSelector trackSelector;
    /**
     * Rebuilt on every quality click for the video renderer only, keyed by track group index, and
     * read back while building the popup rows to mark which tracks the current override selects.
     */
    public SparseArray<DefaultTrackSelector.SelectionOverride> trackOverrides;
    public PopupWindow qualityPopup;
    public GestureListener gestureListener;
    public PreparedListener preparedListener;
    public CompletionListener completionListener;
    public SkipListener skipListener;
    public String adTagUrl;
    public PlaybackUpdateListener playbackUpdateListener;
    /**
     * Mid-roll interval in whole seconds of content position; zero or below, including the default
     * -1, turns mid-roll triggering off in ProgressUpdater.
     */
    public int adWeight = -1;
    /**
     * Set when ProgressUpdater starts a mid-roll and cleared by an ad callback's onAdFinished;
     * while set, the ready state skips the prepared and tick logic, pausePlayback also pauses the
     * local ad, and no new mid-roll starts.
     */
    public boolean adPlaying = false;
    public Map<String, String> headers;
    /**
     * Armed by setVideoSource and cleared when onPrepared fires, so preparedListener is called at
     * most once per loaded source.
     */
    public boolean pendingPrepared = false;
    /**
     * Tracks an IMA ad break: set on CONTENT_PAUSE_REQUESTED, cleared on CONTENT_RESUME_REQUESTED
     * or when a LOG event drops the ads loader.
     */
    public boolean adBreakActive = false;
    public String adName;
    public ImaAdsLoader imaAdsLoader;
    /**
     * Armed to false by setVideoSource and set on the first ended state, so onComplete runs at
     * most once per source.
     */
    public boolean playbackEnded = false;
    /**
     * Passed to the local ad view as its adIndex when a non-IMA mid-roll starts.
     */
    public int adPriority;
    public GoogleAdsClass googleAdsView;
    public View localAdsContainer;
    public CustomAdsClass localAdsView;

    public PlayerView playerView;
    public ExoPlayer player;
    public ProgressBar loadingProgress;
    public TextView errorText;
    public FrameLayout watermarkLayout;
    public ImageView watermarkImage;
    public View controller;
    public ImageView backButton;
    public ImageView castButton;
    public ImageView qualityButton;
    public ImageView playPauseButton;
    public ImageView fastForwardButton;
    public ImageView rewindButton;
    public ImageView compressExpandButton;
    public LinearLayout seekbarLayout;
    public SeekBar seekBar;
    public TextView seekPosition, seekDuration;
    public TextView skipIntroButton;
    /**
     * Kept as a field because IMA ad breaks remove it with setOnTouchListener(null) and the resume
     * paths re-register this same instance.
     */
    public final PlayerTouchListener touchListener = new PlayerTouchListener() {
        @Override
        public void onGesture(int tapCount) {
            // One tap reports a gesture start and two taps a gesture end; any other tap count is
            // ignored.
            if (tapCount == 1) {
                if (gestureListener != null) gestureListener.onGestureStart();
            } else if (tapCount == 2) {
                if (gestureListener != null) gestureListener.onGestureEnd();
            }
        }
    };
    /**
     * Cleared for each new source and set when the player reports ready while no cast device is
     * connected.
     */
    public boolean pendingLoad = false;

    /**
     * Only this XML-inflation constructor exists, and no child view is created here; every view
     * field stays null until onFinishInflate runs.
     */
    public CustomExoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Adds three layers in order, surface, controls, then ad container, so ads draw over the
     * controls and the controls over the video. Each layout is inflated against this view with
     * attachToRoot false, which gives it this view's layout params, and then added explicitly.
     */
    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility", "InlinedApi"})
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The skip-intro button lives in the surface layer, not the controller, so it stays usable
        // while the controls are hidden.
        View surfaceView = inflater.inflate(R.layout.player_surface, this, false);
        playerView = surfaceView.findViewById(R.id.player_surface);
        loadingProgress = surfaceView.findViewById(R.id.progressBar123);
        errorText = surfaceView.findViewById(R.id.text_error);
        watermarkLayout = surfaceView.findViewById(R.id.fl_watermark);
        watermarkImage = surfaceView.findViewById(R.id.watermark_image);
        skipIntroButton = surfaceView.findViewById(R.id.btn_skip_intro);
        skipIntroButton.setOnClickListener(this);
        addView(surfaceView);

        controller = inflater.inflate(R.layout.controller, this, false);
        backButton = controller.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        castButton = controller.findViewById(R.id.btn_cast);
        qualityButton = controller.findViewById(R.id.btn_quality);
        qualityButton.setOnClickListener(this);
        playPauseButton = controller.findViewById(R.id.btn_playPause);
        playPauseButton.setOnClickListener(this);
        fastForwardButton = controller.findViewById(R.id.btn_fastForward);
        fastForwardButton.setOnClickListener(this);
        rewindButton = controller.findViewById(R.id.btn_rewind);
        rewindButton.setOnClickListener(this);
        compressExpandButton = controller.findViewById(R.id.btn_compress_expand);
        compressExpandButton.setOnClickListener(this);
        seekbarLayout = controller.findViewById(R.id.linear_seekbar);
        seekBar = controller.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        seekPosition = controller.findViewById(R.id.seek_position);
        seekDuration = controller.findViewById(R.id.seek_duration);

        addView(controller);

        localAdsContainer = inflater.inflate(R.layout.local_ads_view, this, false);
        localAdsView = localAdsContainer.findViewById(R.id.localAdsView);
        googleAdsView = localAdsContainer.findViewById(R.id.googleAdsView);
        addView(localAdsContainer);
        // The ad layers and controls start hidden; the controls appear through pausePlayback, an
        // IMA content pause or a play toggle, and the ad container only when a local mid-roll
        // starts.
        localAdsContainer.setVisibility(GONE);
        googleAdsView.setVisibility(GONE);

        controller.setVisibility(GONE);
        setOnTouchListener(touchListener);
        // Keeps the display on for as long as this view is shown.
        setKeepScreenOn(true);
    }

    /**
     * Returns early while playerView is null, that is before onFinishInflate has run;
     * setVideoSource dereferences player, so this must have run first. Each call creates a new
     * ExoPlayer and binds the surface to it.
     */
    public void setupPlayer() {
        if (playerView == null) return;

        CastManager.getInstance();

        // DiscoveryManager.init has to run before DiscoveryManager.getInstance below can hand back
        // a configured manager.
        DiscoveryManager.init(context);
        CastManager.getInstance().context = context;

        Log.d("discovery123_", String.valueOf(CastManager.getInstance().discoveryManager));
        // The discovery manager is stored on the CastManager singleton, so only the first setup
        // registers device types, pairing level and the listener; later setups re-add the
        // listener, restart discovery and refresh the cast state.
        if (CastManager.getInstance().discoveryManager == null) {
            CastManager.getInstance().discoveryManager = DiscoveryManager.getInstance();

            DiscoveryManager.getInstance().registerDefaultDeviceTypes();
            CastManager.getInstance().discoveryManager.setPairingLevel(DiscoveryManager.PairingLevel.ON);
            CastManager.getInstance().discoveryManager.addListener(CastManager.getInstance());
            CastManager.getInstance().discoveryManager.start();
            Log.d("discovery123_1111", String.valueOf(CastManager.getInstance().discoveryManager));
        } else {
            CastManager.getInstance().discoveryManager.addListener(CastManager.getInstance());
            CastManager.getInstance().discoveryManager.start();
            CastManager.getInstance().refreshCastState();
        }

        // Both listeners are registered under the class's simple name, so every instance of this
        // view uses the same key.
        CastManager.getInstance().playbackListeners.put(getClass().getSimpleName(), castPlaybackListener);
        CastManager.getInstance().connectionListeners.put(getClass().getSimpleName(), castConnectionListener);

        // Bind the cast button of this activity to the cast manager
        CastManager castManager = CastManager.getInstance();
        // The context must be an Activity, because this cast, the FLAG_SECURE call and the
        // orientation changes in onClick all rely on it; any other context throws
        // ClassCastException here.
        Activity activity = (Activity) context;
        CastManager.log("registerForActivity");
        castManager.activity = activity;
        castManager.castButton = castButton;
        CastManager.log(String.valueOf(castButton));
        CastManager.log(String.valueOf(castManager.isConnected()));
        // Sets the icon from the current connection state right away, before refreshCastState
        // runs.
        castManager.castButton.setImageResource(castManager.isConnected() ? R.drawable.cast_on : R.drawable.cast_off);
        castManager.castButton.setOnClickListener(new CastButtonClickListener(castManager));
        castManager.refreshCastState();

        // Create custom media source factory with caching
        CacheDataSource.Factory cacheDataSourceFactory;
        // The cache-backed data source factory is created once and kept on CacheHelper;
        // synchronizing on the class keeps the null check and the creation together if two players
        // set up at once, and later players reuse the same factory.
        synchronized (CacheHelper.class) {
            if (CacheHelper.cacheDataSourceFactory == null) {
                Context applicationContext = context.getApplicationContext();
                DefaultDataSource.Factory upstreamFactory = new DefaultDataSource.Factory(applicationContext, CacheHelper.getUpstreamFactory(applicationContext));
                Cache cache = CacheHelper.getCache(applicationContext);
                // A null write sink factory makes this factory read the cache without writing to
                // it, and FLAG_IGNORE_CACHE_ON_ERROR sends reads to the upstream source after a
                // cache error.
                CacheHelper.cacheDataSourceFactory = new CacheDataSource.Factory()
                        .setCache(cache)
                        .setUpstreamDataSourceFactory(upstreamFactory)
                        .setCacheWriteDataSinkFactory(null)
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
            }
            cacheDataSourceFactory = CacheHelper.cacheDataSourceFactory;
        }
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(
                cacheDataSourceFactory,
                new DefaultExtractorsFactory());
        // Ads loader provider
        mediaSourceFactory.setAdsLoaderProvider(adsConfiguration -> getCustomAdsLoader());
        // IMA draws its ad UI inside playerView, which is why the surface has to exist before the
        // player is built.
        mediaSourceFactory.setAdViewProvider(playerView);

        new DefaultHttpDataSource.Factory().setUserAgent(getUserAgent());

        // Setup track selector
        trackSelector = new DefaultTrackSelector(context);

        // Initialize player
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        // A builder configures one player only: build() marks it used.
        player = new ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .build();

        playerView.setPlayer(player);
        // The built-in PlayerView controller is off because the custom controller layer handles
        // all input.
        playerView.setUseController(false);

        player.addListener(playerListener);
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    //region: Player control and release functions
    public void pausePlayback() {
        // Does nothing until setupPlayer has created the player. Stopping the tick chain freezes
        // the seek bar and stops mid-roll checks while paused, and the controls are shown so the
        // user can resume.
        if (player != null) {
            player.setPlayWhenReady(false);
            handler.removeCallbacks(progressUpdater);
            updatePlayPauseIcon();
            controller.setVisibility(VISIBLE);

            // Pause local ads if playing
            if (localAdsView != null && adPlaying) {
                // The paused flag is set whether or not the local ad has started, but its media
                // player is paused, its overlay shown and its progress runnable removed only once
                // the ad reports started.
                localAdsView.paused = true; // Force pause
                if (localAdsView.mediaPlayer != null && localAdsView.started) {
                    localAdsView.mediaPlayer.pause();
                    localAdsView.pauseOverlay.setVisibility(VISIBLE);
                    localAdsView.handler.removeCallbacks(localAdsView.progressRunnable);
                }
            }
        }
    }

    /**
     * Reports play-when-ready, the intended state, so it is true while buffering or during an ad;
     * it throws if setupPlayer has not run.
     */
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    public void castLoadedMedia() {
        if (videoUri != null) {
            pausePlayback();
            controller.setVisibility(VISIBLE);
            CastManager castManager = CastManager.getInstance();
            String url = videoUri.toString();
            Log.d("onSuccess123_url", String.valueOf(url));
            Log.d("onSuccess123_url", String.valueOf(castManager.device));
            Log.d("onSuccess123_url",
                    String.valueOf(castManager.device.getCapability(com.connectsdk.service.capability.MediaPlayer.class)));
            if (castManager.isConnected()) {
                Log.d("onSuccess123_", "onSuccess");
                MediaInfo mediaInfo = new MediaInfo.Builder(url, "video/*").setTitle("").setDescription("").setIcon("")
                        .build();
                // The false argument asks the device not to loop; CastMediaCallback receives the
                // manager and URL to handle the result.
                castManager.device.getCapability(com.connectsdk.service.capability.MediaPlayer.class)
                        .playMedia(mediaInfo, false, new CastMediaCallback(castManager, url));
            }
        }
    }

    /**
     * Stops playback and empties the playlist but keeps this ExoPlayer instance, so a later
     * setVideoSource can reuse it; the spinner is shown until the next source becomes ready.
     */
    public void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            // Stop playback and drop the playlist
            player.stop();
            player.clearMediaItems();
            loadingProgress.setVisibility(VISIBLE);
            controller.setVisibility(GONE);
            handler.removeCallbacks(progressUpdater);

            // Drops the IMA loader so the next ad-tagged item makes getCustomAdsLoader build a
            // fresh one.
            releaseAds();
        }
    }

    /**
     * The field is nulled after release so getCustomAdsLoader builds a new loader instead of
     * reusing a released one.
     */
    public void releaseAds() {
        if (imaAdsLoader != null) {
            imaAdsLoader.release();
            imaAdsLoader = null;
        }
    }

    /**
     * Resets the per-source flags before loading: pendingPrepared arms one onPrepared call and
     * playbackEnded arms one onComplete call. The playlist is replaced with this one item, and
     * playback starts as soon as the player is ready.
     */
    public void setVideoSource(Uri url, String adTagUri, String license) {
        pendingLoad = false;
        pendingPrepared = true;
        playbackEnded = false;
        watermarkLayout.setVisibility(GONE);
        drmLicenseUrl = license;
        videoUri = url;

        headers = null;

        errorText.setVisibility(GONE);

        // Build media item
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder().setUri(url);

        // Add DRM if license URL is present
        if (!TextUtils.isEmpty(drmLicenseUrl)) {
            // Uses the Widevine scheme with one key session for the whole stream, with licenses
            // requested from drmLicenseUrl.
            mediaItemBuilder.setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(Util.getDrmUuid("widevine"))
                    .setLicenseUri(drmLicenseUrl)
                    .setMultiSession(false)
                    .build());
        }

        // Attach the optional ad tag to the media item
        if (!TextUtils.isEmpty(adTagUri)) {
            // An ads configuration makes DefaultMediaSourceFactory ask the ads loader provider,
            // which is getCustomAdsLoader, to play this tag's ads.
            mediaItemBuilder.setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUri)).build());
        }

        // Set media source and prepare
        MediaItem mediaItem = mediaItemBuilder.build();
        player.setMediaItems(Collections.singletonList(mediaItem));
        // prepare must follow setMediaItems; the player then moves to buffering, which the player
        // listener turns into the spinner.
        player.prepare();

        player.setPlayWhenReady(true);
        // Passing true lets the player take audio focus itself and react to losing it.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build(), true);
        // When a cast device is already connected, local playback is paused at once and the new
        // URL is sent to the device.
        if (CastManager.getInstance().isConnected()) {
            pausePlayback();
            castLoadedMedia();
        }
    }

    /**
     * Builds the IMA loader with its event listener only when none exists, then reattaches the
     * current player on every call, because ImaAdsLoader has to have its player set before it can
     * play ads.
     */
    private AdsLoader getCustomAdsLoader() {
        if (imaAdsLoader == null) {
            Context applicationContext = context.getApplicationContext();
            AdEvent.AdEventListener adEventListener = adEvent -> {
                // IMA reports non-fatal ad problems as LOG events; one releases the loader and
                // ends the ad-break state so content continues with touch input restored.
                if (adEvent.getType().equals(AdEvent.AdEventType.LOG)) {
                    if (imaAdsLoader != null) {
                        releaseAds();
                        adBreakActive = false;
                        setOnTouchListener(touchListener);
                    }
                } else if (adEvent.getType().equals(AdEvent.AdEventType.LOADED)) {
                    // The skip-intro button is hidden as soon as ads load so it cannot overlap the
                    // ad.
                    skipIntroButton.setVisibility(GONE);
                } else if (adEvent.getType().equals(AdEvent.AdEventType.CLICKED) || adEvent.getType().equals(AdEvent.AdEventType.TAPPED)) {
                    // clicks and taps are left to the ads SDK
                } else if (adEvent.getType().equals(AdEvent.AdEventType.PAUSED)) {
                    // Keeps the play/pause icon in step when the ad SDK pauses the ad.
                    updatePlayPauseIcon();
                } else if (adEvent.getType().equals(AdEvent.AdEventType.RESUMED)) {
                    // nothing to do on resume
                } else if (adEvent.getType().equals(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED)) {
                    // Undoes the content-pause branch: touch input, the tick chain and the seek
                    // controls come back; the controller itself stays visible.
                    adBreakActive = false;
                    setOnTouchListener(touchListener);
                    handler.post(progressUpdater);
                    fastForwardButton.setVisibility(VISIBLE);
                    qualityButton.setVisibility(VISIBLE);
                    rewindButton.setVisibility(VISIBLE);
                    seekbarLayout.setVisibility(VISIBLE);
                } else if (adEvent.getType().equals(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED)) {
                    // An ad break starts: touch gestures are dropped, ticks stop, and the seek,
                    // rewind, forward and quality controls are hidden so the ad cannot be skipped,
                    // while the controller stays visible for play and pause.
                    adBreakActive = true;
                    skipIntroButton.setVisibility(GONE);
                    controller.setVisibility(VISIBLE);
                    setOnTouchListener(null);
                    handler.removeCallbacks(progressUpdater);
                    fastForwardButton.setVisibility(GONE);
                    qualityButton.setVisibility(GONE);
                    rewindButton.setVisibility(GONE);
                    seekbarLayout.setVisibility(GONE);
                }
            };
            // Built on the application context, so the loader holds no reference to the activity.
            imaAdsLoader = new ImaAdsLoader.Builder(applicationContext).setAdEventListener(adEventListener).build();
        }

        imaAdsLoader.setPlayer(player);
        return imaAdsLoader;
    }

    /**
     * Builds "mediaPlayerSample/<versionName> (Linux;Android <release>) ExoPlayerLib/2.16.0"; for
     * example version 1.2 on Android 12 gives "mediaPlayerSample/1.2 (Linux;Android 12)
     * ExoPlayerLib/2.16.0", and a failed package lookup leaves "?" as the version.
     */
    private String getUserAgent() {
        String versionName = "?";
        try {
            String packageName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the placeholder version
        }
        return "mediaPlayerSample/"
                + versionName
                + " (Linux;Android "
                + Build.VERSION.RELEASE
                + ") ExoPlayerLib/2.16.0";
    }

    //region: SeekBar functions
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for the programmatic setProgress in each tick; progress is in
        // milliseconds, so the label follows the thumb during a drag.
        seekPosition.setText(TimeFormatter.format(progress));
    }

    /**
     * Stopping the ticks while the user drags keeps the next tick from snapping the thumb back to
     * the playing position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Restarts the ticks and seeks to the thumb's millisecond position, on the cast device
        // when one is connected, otherwise on the local player.
        handler.post(progressUpdater);
        if (CastManager.getInstance().isConnected()) {
            CastManager.getInstance().seekTo(seekBar.getProgress());
        } else {
            if (player != null) {
                player.seekTo(seekBar.getProgress());
            }
        }
    }

    //endregion: SeekBar functions


    //region: Listeners
    public void setonCompleteListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnPlaybackUpdateListener(PlaybackUpdateListener listener) {
        playbackUpdateListener = listener;
    }

    public void setOnPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    public void setOnSkipBtnClickListener(SkipListener listener) {
        skipListener = listener;
    }

    public void setOnBackListener(BackListener listener) {
    }

    public void setOnPlayerGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setOrientationListener(OrientationListener listener) {
    }
    //endregion: Listeners


    //region: Playback progress and ads
    public static AdsLoader adsLoaderOf(CustomExoPlayer customExoPlayer) {
        // Static entry point to the lazily built IMA loader; calling it creates the loader if none
        // exists and attaches the current player.
        return customExoPlayer.getCustomAdsLoader();
    }

    public void updatePlayPauseIcon() {
        if (player != null) {
            // Shows the pause icon while the player intends to play and the play icon otherwise,
            // so it follows play-when-ready rather than actual playback.
            playPauseButton.setImageResource(player.getPlayWhenReady() ? R.drawable.ic_pause_svg : R.drawable.ic_play_svg);
        }
    }
    //endregion: Playback progress and ads


    //region: Callback interfaces
    public interface PreparedListener {
        /**
         * Called at most once per setVideoSource, on the first ready state while no cast device is
         * connected, no mid-roll is running and the view is attached to a window.
         */
        void onPrepared();
    }

    public interface OrientationListener {
    }

    public interface CompletionListener {
        /**
         * Called at most once per source, on the first ended state while the view is attached to a
         * window.
         */
        void onComplete();
    }

    public interface SkipListener {
    }

    public interface BackListener {
    }

    public interface PlayPauseListener {
        /**
         * Receives the new play-when-ready value after a local toggle; it is not called when the
         * toggle goes to a cast device.
         */
        void onPlayPause(boolean isPlaying);
    }

    public interface GestureListener {
        /**
         * Fired for a single tap on the player surface.
         */
        void onGestureStart();

        /**
         * Fired for a double tap on the player surface.
         */
        void onGestureEnd();
    }

    public interface PlaybackUpdateListener {
    }
    //endregion: Callback interfaces
    //region: Player event listener
    public final Player.Listener playerListener = new Player.Listener() {
        // The numbers are Player's state constants: 2 is buffering, 3 ready and 4 ended; 1, idle,
        // falls through with no action.
        @Override
        public void onPlaybackStateChanged(int state) {
            switch (state) {
                case 2: // buffering
                    // While casting, the local player stays paused, so its buffering must not
                    // bring up the spinner over the remote session.
                    if (!CastManager.getInstance().isConnected()) {
                        loadingProgress.setVisibility(VISIBLE);
                    }
                    break;
                case 4: // ended
                    // The flag keeps repeated ended states from calling onComplete more than once
                    // per source. A screen left before the end has reported its leave instead.
                    if (!playbackEnded && isAttachedToWindow()) {
                        playbackEnded = true;
                        if (completionListener != null) {
                            completionListener.onComplete();
                        }
                    }
                    break;
                case 3: // ready
                    if (!CastManager.getInstance().isConnected()) {
                        // The spinner is shown and then hidden in the same step, so the net result
                        // is hidden.
                        loadingProgress.setVisibility(VISIBLE);
                        pendingLoad = true;
                        loadingProgress.setVisibility(GONE);
                        // During a local mid-roll, readiness must not restart the ticks, because
                        // the ad callbacks repost the updater when the ad finishes.
                        if (!adPlaying) {
                            updatePlayPauseIcon();
                            // Removing before posting keeps a single tick chain; without it, each
                            // return to ready, for example after a seek rebuffers, would start
                            // another chain running in parallel.
                            handler.removeCallbacks(progressUpdater);
                            handler.post(progressUpdater);
                            // A screen left before its stream got ready has no views for the
                            // prepared call (its watermark load would fail on the closed activity).
                            if (pendingPrepared && isAttachedToWindow()) {
                                pendingPrepared = false;
                                if (preparedListener != null) {
                                    preparedListener.onPrepared();
                                }
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Stops the ticks and replaces the spinner with the error text; no retry happens here,
            // so a new setVideoSource is needed to play again.
            handler.removeCallbacks(progressUpdater);
            loadingProgress.setVisibility(GONE);
            errorText.setText(R.string.str_playback_error);
            errorText.setVisibility(VISIBLE);
        }
    };
    //endregion: Player event listener


    //region: Progress updater
    public final ProgressUpdater progressUpdater = new ProgressUpdater(this);

    /**
     * Resumes content after a local ad. Seeking 2000 ms past the position saved at the trigger
     * tick moves playback out of the triggering second: with adWeight 60 and a trigger at 60,400
     * ms, content resumes at 62,400 ms, whose whole second 62 is not a multiple of 60, so the
     * posted tick does not start the same ad again.
     */
    public static final class LocalAdsResumeListener implements CustomAdsClass.LocalAdCallback {
        private final ProgressUpdater progressUpdater;

        public LocalAdsResumeListener(ProgressUpdater progressUpdater) {
            this.progressUpdater = progressUpdater;
        }

        @Override
        public final void onAdFinished() {
            // The outer player is reached through the updater's private field, which the enclosing
            // class can read.
            CustomExoPlayer player1 = progressUpdater.player;
            player1.player.seekTo(player1.position + 2000);
            CustomExoPlayer player2 = progressUpdater.player;
            // The ad container holds both ad views, so hiding it clears either kind of ad.
            player2.localAdsContainer.setVisibility(GONE);
            player2.player.setPlayWhenReady(true);
            player2.adPlaying = false;
            player2.handler.post(player2.progressUpdater);
        }
    }

    /**
     * Resumes content after an IMA mid-roll the same way the local listener does: a 2000 ms skip
     * past the trigger position, container hidden, playback and the tick chain restarted.
     */
    public static final class GoogleAdsResumeListener implements GoogleAdsClass.GoogleAdCallback {
        private final ProgressUpdater progressUpdater;

        public GoogleAdsResumeListener(ProgressUpdater progressUpdater) {
            this.progressUpdater = progressUpdater;
        }

        @Override
        public final void onAdFinished() {
            CustomExoPlayer player1 = progressUpdater.player;
            player1.player.seekTo(player1.position + 2000);
            CustomExoPlayer player2 = progressUpdater.player;
            player2.localAdsContainer.setVisibility(GONE);
            player2.player.setPlayWhenReady(true);
            player2.adPlaying = false;
            player2.handler.post(player2.progressUpdater);
        }
    }

    /**
     * One run refreshes the time fields and seek bar, the skip-intro button and completion
     * reporting, then either reposts itself one second later or, on a mid-roll trigger, stops and
     * starts an ad, leaving the ad's onAdFinished to restart the chain.
     */
    public static final class ProgressUpdater implements Runnable {
        private final CustomExoPlayer player;


        public ProgressUpdater(CustomExoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            ExoPlayer exoPlayer = player.player;
            String intro = player.skipIntroSeconds;
            if (exoPlayer != null) {
                // Duration and position are in milliseconds and are cast to int for the seek bar,
                // whose max and progress therefore share the player's time scale.
                player.duration = exoPlayer.getDuration();
                player.position = player.player.getCurrentPosition();
                player.seekBar.setMax((int) player.duration);
                player.seekBar.setProgress((int) player.position);
                player.seekPosition.setText(TimeFormatter.format(player.position));
                player.seekDuration.setText(TimeFormatter.format(player.duration));
                try {
                    // The skip button stays hidden during ads and whenever the intro value is
                    // empty, the literal "null", or has any non-digit character.
                    if (player.player.isPlayingAd() || TextUtils.isEmpty(intro) || (intro.equals("null")) || !TextUtils.isDigitsOnly(intro)) {
                        player.skipIntroButton.setVisibility(GONE);
                    } else {
                        // Shows the button only between 2 and intro seconds: with "90" it is
                        // visible from 2,001 ms up to 89,999 ms. A digit string too long for an
                        // int makes parseInt throw, and the catch below hides the button.
                        if (player.position > 2000 && player.position < (Integer.parseInt(intro) * 1000)) {
                            player.skipIntroButton.setVisibility(VISIBLE);
                        } else {
                            player.skipIntroButton.setVisibility(GONE);
                        }
                    }
                } catch (Exception ea) {
                    player.skipIntroButton.setVisibility(GONE);
                }
                // Whole seconds of content position used for the mid-roll check, for example
                // 125,400 ms gives 125.
                int position = (int) (player.position / 1000);
                if (player.playbackUpdateListener != null) {
                    long duration = player.duration;
                    long cpos = player.position;
                    // The playback update listener must be a PlayerStateListener2; this cast sits
                    // outside the try below, so any other implementation throws here.
                    PlayerStateListener2 listener = (PlayerStateListener2) player.playbackUpdateListener;
                    if (listener.ready) {
                        listener.ready = false;
                    }

                    // Report each completion step of the video once
                    VideoPlayerFragment owner = listener.owner;
                    try {
                        if (cpos > (duration * 0.10) && !owner.relatedLoading) {
                            owner.trackShareEvent("complete_10");
                            owner.relatedLoading = true;
                            AppUtils.forwardSession("ADSPORT-completionRate-video-" + owner.video.id + "-10");
                        }

                        if (cpos > (duration * 0.20) && !owner.commentLoading) {
                            owner.trackShareEvent("complete_20");
                            owner.commentLoading = true;
                            AppUtils.forwardSession("ADSPORT-completionRate-video-" + owner.video.id + "-20");
                        }

                        if (cpos > (duration * 0.30) && !owner.shareInProgress) {
                            owner.trackShareEvent("complete_30");
                            owner.shareInProgress = true;
                            AppUtils.forwardSession("ADSPORT-completionRate-video-" + owner.video.id + "-30");
                        }

                        if (cpos > (duration * 0.40) && !owner.playerReleased) {
                            owner.trackShareEvent("complete_40");
                            owner.playerReleased = true;
                            AppUtils.forwardSession("ADSPORT-completionRate-video-" + owner.video.id + "-40");
                        }

                        if (cpos > (duration * 0.50) && !owner.beaconSent) {
                            owner.trackShareEvent("complete_50");
                            owner.beaconSent = true;
                            AppUtils.forwardSession("ADSPORT-completionRate-video-" + owner.video.id + "-50");
                        }

                        if (cpos > (duration * 0.60) && !owner.adShown) {
                            owner.trackShareEvent("complete_60");
                            owner.adShown = true;
                            AppUtils.forwardSession("ADSPORT-completionRate-video-" + owner.video.id + "-60");
                        }

                        if (cpos > (duration * 0.70) && !owner.rewardShown) {
                            owner.trackShareEvent("complete_70");
                            owner.rewardShown = true;
                            AppUtils.forwardSession("ADSPORT-completionRate-video-" + owner.video.id + "-70");
                        }

                        if (cpos > (duration * 0.80) && !owner.trackingDone) {
                            owner.trackShareEvent("complete_80");
                            owner.trackingDone = true;
                            AppUtils.forwardSession("ADSPORT-completionRate-video-" + owner.video.id + "-80");
                        }

                        if (cpos > (duration * 0.90) && !owner.pendingSeek) {
                            owner.trackShareEvent("complete_90");
                            owner.pendingSeek = true;
                            AppUtils.forwardSession("ADSPORT-completionRate-video-" + owner.video.id + "-90");
                        }
                    } catch (Exception e) {
                        // reporting must not stop the progress updates
                    }
                }
                int interval = player.adWeight;
                // The interval must be positive before the modulo below, which avoids dividing
                // by zero. Ads also need an ad tag and no ad already playing.
                if (interval > 0 && !player.adPlaying && player.adTagUrl != null) {
                    // position != 0 keeps the first second from triggering. With adWeight 300, a
                    // tick whose position is 300,000 to 300,999 ms gives 300 % 300 == 0 and starts
                    // an ad; seconds 299 and 301 do not.
                    if (position != 0 && position % interval == 0) {
                        // Removing the pending tick and not reposting ends the chain; only an ad
                        // callback's onAdFinished starts it again.
                        player.handler.removeCallbacks(player.progressUpdater);
                        player.adPlaying = true;
                        // Tags on that host go through the IMA SDK in googleAdsView; any other URL
                        // is handed to the local ad view as the ad to play.
                        if (player.adTagUrl.contains("pubads.g.doubleclick.net")) {
                            GoogleAdsClass googleAdsClass = player.googleAdsView;
                            String adTagUrl = player.adTagUrl;
                            // The callback is set before the loader is built so the error handler
                            // below can be given the same resume callback.
                            googleAdsClass.adCallback = new GoogleAdsResumeListener(this);

                            // A new ad display container and loader are created for every break,
                            // attached to googleAdsView's ad container, and then the tag URL is
                            // requested.
                            ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
                            googleAdsClass.sdkFactory = ImaSdkFactory.getInstance();
                            googleAdsClass.adDisplayContainer = googleAdsClass.sdkFactory.createAdDisplayContainer();
                            googleAdsClass.adDisplayContainer.setAdContainer(googleAdsClass.adContainer);

                            googleAdsClass.adsLoader = googleAdsClass.sdkFactory.createAdsLoader(googleAdsClass.context, imaSdkSettings, googleAdsClass.adDisplayContainer);
                            googleAdsClass.adsLoader.addAdErrorListener(new AdErrorHandler(googleAdsClass.adCallback));
                            googleAdsClass.adsLoader.addAdsLoadedListener(googleAdsClass.new AdsLoadedHandler());

                            AdsRequest request = googleAdsClass.sdkFactory.createAdsRequest();
                            request.setAdTagUrl(adTagUrl);
                            googleAdsClass.adsLoader.requestAds(request);
                        } else {
                            // Shows the local ad layer over the video, pauses content, and passes
                            // the ad URL, priority index and name to the local ad view before
                            // loading it.
                            player.localAdsContainer.setVisibility(VISIBLE);
                            player.googleAdsView.setVisibility(GONE);
                            player.localAdsView.setVisibility(VISIBLE);
                            player.player.setPlayWhenReady(false);
                            CustomAdsClass customAdsClass = player.localAdsView;
                            String adTagUrl = player.adTagUrl;
                            int index = player.adPriority;
                            String localAdTitle = player.adName;
                            customAdsClass.adUrl = adTagUrl;
                            customAdsClass.adIndex = index;
                            customAdsClass.adTitle = localAdTitle;
                            customAdsClass.adCallback = new LocalAdsResumeListener(this);
                            customAdsClass.loadAd();
                        }
                    } else {
                        // Not a trigger second, so the next tick is scheduled one second later.
                        player.handler.postDelayed(player.progressUpdater, 1000);
                    }
                } else {
                    // Mid-rolls are off, running, or have no tag, so ticking simply continues once
                    // a second.
                    player.handler.postDelayed(player.progressUpdater, 1000);
                }
            }
        }
    }
    //endregion: Progress updater


    //region: Control buttons and seek functions
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Toggles between portrait and landscape based on the current configuration; any
        // orientation other than portrait counts as landscape here.
        if (id == R.id.btn_compress_expand) {
            int orientation = context.getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (view.getId() == R.id.btn_playPause) {
            if (player != null) {
                // Remote playback when a cast device is connected
                if (CastManager.getInstance().isConnected()) {
                    // The remote session is toggled instead; the local player stays paused, and
                    // the icon is updated by castPlaybackListener.
                    CastManager.getInstance().togglePlayback();
                } else {
                    // Flips play-when-ready, tells the listener the new value, then updates the
                    // icon from it.
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    if (playPauseListener != null) {
                        playPauseListener.onPlayPause(player.getPlayWhenReady());
                    }
                    updatePlayPauseIcon();
                    // The controls flip visibility only when playback was just resumed; a pause
                    // leaves them as they are.
                    if (player.getPlayWhenReady()) {
                        controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
                    }
                }
            }
        } else if (view.getId() == R.id.btn_back) {
            // Back only acts in landscape, where it returns to portrait; in portrait it does
            // nothing here.
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (view.getId() == R.id.btn_fastForward) {
            // Adds 10 seconds from the last tick's position, capped at the duration: at 55,000 ms
            // with a 60,000 ms duration it seeks to 60,000.
            long toSeek = (position + 10000) > duration ? duration : position + 10000;
            if (CastManager.getInstance().isConnected()) {
                CastManager.getInstance().seekTo(toSeek);
            } else {
                if (player != null) {
                    player.seekTo(toSeek);
                }
            }
        } else if (view.getId() == R.id.btn_rewind) {
            // Subtracts 10 seconds, floored at zero: at 7,000 ms it seeks to 0, at 25,000 ms to
            // 15,000.
            long rewSeek = (position - 10000) > 0 ? (position - 10000) : 0;
            if (CastManager.getInstance().isConnected()) {
                CastManager.getInstance().seekTo(rewSeek);
            } else {
                if (player != null) {
                    player.seekTo(rewSeek);
                }
            }
        } else if (view.getId() == R.id.btn_quality) {
            // Builds a popup only for the first renderer of video type that has track groups, then
            // returns; when no track info exists yet, or no such renderer exists, nothing is
            // shown.
            DefaultTrackSelector trackSelect = trackSelector;
            trackOverrides = new SparseArray<>();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelect.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) {
                return;
            }
            int rendererCount = mappedTrackInfo.getRendererCount();

            for (int rendererIndex = 0; rendererIndex < rendererCount; rendererIndex++) {
                boolean isPlayerTrack = mappedTrackInfo.getTrackGroups(rendererIndex).length != 0;
                boolean isQualityTrack = false;

                if (isPlayerTrack) {
                    int trackType = mappedTrackInfo.getRendererType(rendererIndex);
                    Log.d("trackGroups123_trackType", String.valueOf(trackType));
                    // Renderer types are C.TRACK_TYPE_* values, where 1 is audio and 2 is video;
                    // only video renderers are offered for selection.
                    if (trackType == 1) { // audio
                        isQualityTrack = false;
                    } else if (trackType == 2) { // video
                        isQualityTrack = true;
                    }
                }

                if (isQualityTrack) {
                    ArrayList<TrackItem> qualityList = new ArrayList<>();
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                    // Looks up the current override for this renderer and its groups; only the
                    // group it names is copied into trackOverrides below.
                    DefaultTrackSelector.SelectionOverride trackOverride = trackSelect.getParameters().getSelectionOverride(rendererIndex, trackGroups);

                    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                        TrackGroup group = trackGroups.get(groupIndex);
                        if (trackOverride != null) {
                            if (trackOverride.groupIndex == groupIndex) {
                                trackOverrides.put(groupIndex, trackOverride);
                            }
                        }
                        Log.d("trackGroups123_groupIndex", String.valueOf(groupIndex));

                        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                            Log.d("trackGroups123_trackIndex", String.valueOf(trackIndex));
                            TrackItem qualityModel = new TrackItem();
                            qualityModel.group = group;
                            qualityModel.trackIndex = trackIndex;
                            qualityModel.groupIndex = groupIndex;
                            String qualityName = "";
                            Format format = group.getFormat(trackIndex);
                            if (MimeTypes.isVideo(format.sampleMimeType)) {
                                // Resolution reads as "1280x720" for a 1280 by 720 format and is
                                // empty when either dimension is unset (-1); it is then combined
                                // with the bitrate, codec and MIME labels through
                                // TrackLabels.join.
                                String res = format.width != -1 && format.height != -1 ? format.width + "x" + format.height : "";
                                String bitrate = TrackLabels.bitrateLabel(format);
                                String codec = TrackLabels.codecLabel(format);
                                qualityName = TrackLabels.join(TrackLabels.join(res, bitrate), codec);
                                qualityName = TrackLabels.join(qualityName, format.sampleMimeType != null ? format.sampleMimeType : "");
                            } else if (MimeTypes.isAudio(format.sampleMimeType)) {
                                // A missing language or "und" is treated as no language, so it
                                // adds nothing to the label.
                                String lang = TextUtils.isEmpty(format.language) || "und".equals(format.language) ? "" : format.language;
                                String ch = format.channelCount != -1 && format.sampleRate != -1 ? format.channelCount + "ch, " + format.sampleRate + "Hz" : "";
                                String bitrate = TrackLabels.bitrateLabel(format);
                                String codec = TrackLabels.codecLabel(format);
                                qualityName = TrackLabels.join(TrackLabels.join(TrackLabels.join(lang, ch), bitrate), codec);
                                qualityName = TrackLabels.join(qualityName, format.sampleMimeType != null ? format.sampleMimeType : "");
                            } else {
                                String lang = TextUtils.isEmpty(format.language) || "und".equals(format.language) ? "" : format.language;
                                String bitrate = TrackLabels.bitrateLabel(format);
                                String codec = TrackLabels.codecLabel(format);
                                qualityName = TrackLabels.join(TrackLabels.join(lang, bitrate), codec);
                                qualityName = TrackLabels.join(qualityName, format.sampleMimeType != null ? format.sampleMimeType : "");
                            }
                            // A track with no label at all is named "unknown" and then left out of
                            // the list below, so only tracks with some description are offered.
                            if (qualityName.length() == 0) {
                                qualityName = "unknown";
                            }
                            qualityModel.name = qualityName;
                            if (trackOverrides != null) {
                                DefaultTrackSelector.SelectionOverride trackSelection = trackOverrides.get(groupIndex);

                                boolean isSelected = false;
                                if (trackSelection != null) {
                                    // A track is marked selected when its index appears in the
                                    // override's tracks for its group.
                                    for (int selectedTrack : trackSelection.tracks) {
                                        if (selectedTrack == trackIndex) {
                                            isSelected = true;
                                            break;
                                        }
                                    }
                                }

                                if (isSelected) {
                                    qualityModel.selected = true;
                                }
                            }
                            if (!TextUtils.isEmpty(qualityModel.name) && !qualityModel.name.equalsIgnoreCase("unknown")) {
                                qualityList.add(qualityModel);
                            }
                        }
                    }

                    // The Auto row goes first, with -1 indices and no group to mean no specific
                    // track, and is marked selected only when no override exists for this
                    // renderer.
                    TrackItem autoModel = new TrackItem();
                    autoModel.group = null;
                    autoModel.name = context.getString(R.string.str_auto);
                    autoModel.groupIndex = -1;
                    autoModel.trackIndex = -1;
                    if (trackOverrides.size() == 0) {
                        autoModel.selected = true;
                    }
                    qualityList.add(0, autoModel);

                    // Dismisses any open popup so only one is shown at a time.
                    if (qualityPopup != null) {
                        qualityPopup.dismiss();
                    }

                    LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = layoutInflater.inflate(R.layout.layout_popup_exo, null);

                    FrameLayout flPopup = popupView.findViewById(R.id.fl_popup);

                    RecyclerView popupRecycler = popupView.findViewById(R.id.recycler_popup);

                    TextView qualityText = popupView.findViewById(R.id.text_quality);
                    qualityText.setText(context.getString(R.string.str_quality));

                    popupRecycler.setLayoutManager(new LinearLayoutManager(context));
                    int width = (int) context.getResources().getDimension(R.dimen.popup_track_recycler_width);
                    // Focusable so the popup takes key and touch focus while it is open.
                    qualityPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    // The select listener gets the row list, renderer index and groups it needs to
                    // map a picked row back to a track.
                    TrackAdapter trackAdapter = new TrackAdapter(context, qualityList, new TrackSelectListener(this, qualityList, rendererIndex, trackGroups));
                    popupRecycler.setAdapter(trackAdapter);
                    // The quality button stays marked as selected while the popup is open;
                    // PopupDismissListener is given the same button.
                    view.setSelected(true);
                    qualityPopup.setOnDismissListener(new PopupDismissListener(view));

                    int itemHeight = (int) context.getResources().getDimension(R.dimen.popup_recycler_item_height);
                    double gapSize = 2.5;
                    // Height of the list plus two and a half rows of margin: 4 rows at 48 px each
                    // gives (4 + 2.5) * 48 = 312 px, which on tablets offsets the popup to open
                    // above the button.
                    int height = (int) ((qualityList.size() + gapSize) * itemHeight);

                    if (qualityPopup != null) {
                        if (context.getResources().getBoolean(R.bool.isTablet)) {
                            qualityPopup.showAsDropDown(view, 0, -view.getHeight() - height);
                        } else {
                            qualityPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }
                    return;
                }
            }
        } else if (view.getId() == R.id.btn_skip_intro) {
            // Skip is reported only when a listener is set, and that listener must be a
            // PlayerListenerWrapper. The button only becomes visible after a tick read
            // skipIntroSeconds as digits, so "90" seeks to 90,000 ms.
            if (player != null) {
                if (skipListener != null) {
                    ((PlayerListenerWrapper) skipListener).owner.trackShareEvent("skip_intro");
                }
                player.seekTo(Integer.parseInt(skipIntroSeconds) * 1000L);
            }
        }
    }
    //endregion: Control buttons and seek functions


    //region: Cast listeners
    public final CastPlaybackListener castPlaybackListener = new CastPlaybackListener() {
        // State 0 shows the pause icon and states 2 and 3 the play icon; any other value leaves
        // the icon unchanged.
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == 0) {
                playPauseButton.setImageResource(R.drawable.ic_pause_svg);
            } else if (state == 2 || state == 3) {
                playPauseButton.setImageResource(R.drawable.ic_play_svg);
            }
        }

        @Override
        public void onStatusUpdate() {
        }

        @Override
        public void onDurationChanged(long duration) {
            // Remote durations arrive in milliseconds, matching the scale the local ticks use for
            // the seek bar.
            seekBar.setMax((int) duration);
            seekDuration.setText(TimeFormatter.format(duration));
        }

        @Override
        public void onPositionChanged(long position) {
            seekBar.setProgress((int) position);
            // Updating the shared position lets the rewind and forward buttons compute from the
            // remote position while casting.
            CustomExoPlayer.this.position = position;
            seekPosition.setText(TimeFormatter.format(position));
        }
    };

    public final CastConnectionListener castConnectionListener = new CastConnectionListener() {
        @Override
        public void isConnected() {
            // On connect, the currently loaded URL is sent to the device and local playback is
            // paused.
            castLoadedMedia();
        }

        @Override
        public void onDisconnected() {
        }
    };
    //endregion: Cast listeners
}
