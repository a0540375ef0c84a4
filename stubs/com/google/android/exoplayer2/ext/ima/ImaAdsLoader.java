// Stand-in for ExoPlayer's IMA extension class com.google.android.exoplayer2.ext.ima.ImaAdsLoader
// (extension-ima is not served). It loads the VAST document of the ad tag (only from this machine:
// a tag on any other host fails to load, and content plays without the ad), hands ExoPlayer one
// pre-roll ad group with the ad's media file, so that ExoPlayer plays the ad and then the content,
// tells the app's AdEvent listener the steps of the ad break, and logs the ad's start and end.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImaAdsLoader implements AdsLoader {
    private static final String TAG = "ImaAdsLoader";
    private static final Pattern MEDIA_FILE = Pattern.compile(
            "<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)", Pattern.CASE_INSENSITIVE);

    /**
     * Keeps only the AdEvent listener (the context is not passed on); the IMA extension's builder
     * has many more settings.
     */
    public static final class Builder {
        private final Context context;
        private AdEvent.AdEventListener adEventListener;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(adEventListener);
        }
    }

    /** The ad state of one content source, as ExoPlayer is told it. */
    private static final class AdTag {
        final EventListener eventListener;
        AdPlaybackState state;

        AdTag(EventListener eventListener, AdPlaybackState state) {
            this.eventListener = eventListener;
            this.state = state;
        }
    }

    private final AdEvent.AdEventListener adEventListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AdsMediaSource, AdTag> adTags = new HashMap<>();
    private final PlayerListener playerListener = new PlayerListener();
    private Player player;
    private boolean playingAd;
    /** The media of the ad loaded last. */
    private String adMediaUrl;

    private ImaAdsLoader(AdEvent.AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    @Override
    public void setPlayer(Player player) {
        if (this.player == player) return;
        if (this.player != null) this.player.removeListener(playerListener);
        this.player = player;
        if (player != null) player.addListener(playerListener);
    }

    @Override
    public void release() {
        setPlayer(null);
        for (AdsMediaSource source : adTags.keySet().toArray(new AdsMediaSource[0])) {
            AdTag adTag = adTags.get(source);
            update(adTag, skipAll(adTag.state));
        }
        adTags.clear();
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        AdTag adTag = adTags.get(adsMediaSource);
        if (adTag != null) {
            // a source started again (after a seek back to it, for example) gets the state it had
            adTags.put(adsMediaSource, new AdTag(eventListener, adTag.state));
            eventListener.onAdPlaybackState(adTag.state);
            return;
        }
        // Always one pre-roll group of one ad, whatever the tag holds, where IMA builds the groups
        // from the ad response's cue points; adViewProvider is unused, so no ad UI is shown.
        AdTag newTag = new AdTag(eventListener, new AdPlaybackState(adsId, 0).withAdCount(0, 1));
        adTags.put(adsMediaSource, newTag);
        eventListener.onAdPlaybackState(newTag.state);
        Uri tagUri = adTagDataSpec.uri;
        new Thread(() -> {
            String mediaUrl = loadMediaFileUrl(tagUri);
            handler.post(() -> onAdLoaded(adsMediaSource, newTag, mediaUrl));
        }, "ImaAdsLoader").start();
    }

    private void onAdLoaded(AdsMediaSource source, AdTag adTag, String mediaUrl) {
        if (adTags.get(source) == null) return;
        if (mediaUrl == null) {
            update(adTag, adTag.state.withAdLoadError(0, 0));
            sendEvent(AdEvent.AdEventType.LOG);
        } else {
            adMediaUrl = mediaUrl;
            update(adTag, adTag.state.withAvailableAdUri(0, 0, Uri.parse(mediaUrl)));
            sendEvent(AdEvent.AdEventType.LOADED);
        }
    }

    /** The first media file of the VAST document at the tag, or null; only this machine is asked. */
    private static String loadMediaFileUrl(Uri tagUri) {
        String host = tagUri.getHost();
        if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(tagUri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                Matcher matcher = MEDIA_FILE.matcher(new String(out.toByteArray(), StandardCharsets.UTF_8));
                return matcher.find() ? matcher.group(1) : null;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        AdTag adTag = adTags.get(adsMediaSource);
        if (adTag != null && adTag.eventListener == eventListener) {
            adTags.put(adsMediaSource, new AdTag(null, adTag.state));
        }
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        AdTag adTag = adTags.get(adsMediaSource);
        if (adTag == null) return;
        update(adTag, adTag.state.withAdLoadError(adGroupIndex, adIndexInAdGroup));
        sendEvent(AdEvent.AdEventType.LOG);
    }

    private static AdPlaybackState skipAll(AdPlaybackState state) {
        for (int i = 0; i < state.adGroupCount; i++) {
            state = state.withSkippedAdGroup(i);
        }
        return state;
    }

    private void update(AdTag adTag, AdPlaybackState state) {
        adTag.state = state;
        if (adTag.eventListener != null) {
            adTag.eventListener.onAdPlaybackState(state);
        }
    }

    private void sendEvent(AdEvent.AdEventType type) {
        if (adEventListener == null) return;
        // The events carry no Ad and no ad data, so listeners reading them get null.
        adEventListener.onAdEvent(new AdEvent() {
            @Override
            public Ad getAd() {
                return null;
            }

            @Override
            public AdEventType getType() {
                return type;
            }

            @Override
            public Map<String, String> getAdData() {
                return null;
            }
        });
    }

    /** Follows the player in and out of the ad, and marks the ad played when content resumes. */
    private final class PlayerListener implements Player.Listener {
        @Override
        public void onEvents(Player eventPlayer, Player.Events events) {
            boolean nowPlayingAd = eventPlayer.isPlayingAd();
            // Ad events follow the player's moves into and out of an ad rather than an ad SDK;
            // leaving the ad marks every available ad of every tag played.
            if (nowPlayingAd == playingAd) return;
            playingAd = nowPlayingAd;
            if (nowPlayingAd) {
                Log.i(TAG, "ad starts: " + adMediaUrl);
                sendEvent(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
                sendEvent(AdEvent.AdEventType.STARTED);
                return;
            }
            for (AdTag adTag : adTags.values()) {
                AdPlaybackState state = adTag.state;
                for (int g = 0; g < state.adGroupCount; g++) {
                    AdPlaybackState.AdGroup group = state.getAdGroup(g);
                    for (int a = 0; a < group.count; a++) {
                        if (group.states[a] == AdPlaybackState.AD_STATE_AVAILABLE) {
                            state = state.withPlayedAd(g, a);
                        }
                    }
                }
                if (state != adTag.state) update(adTag, state);
            }
            Log.i(TAG, "ad ends");
            sendEvent(AdEvent.AdEventType.COMPLETED);
            sendEvent(AdEvent.AdEventType.ALL_ADS_COMPLETED);
            sendEvent(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        }
    }
}
