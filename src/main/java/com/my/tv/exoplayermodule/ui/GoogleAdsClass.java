/*
 * Plays IMA ads inside its own adContainer. Once AdsLoadedHandler receives the ads manager, it
 * registers error and event listeners and then calls init and start. CONTENT_PAUSE_REQUESTED shows
 * this view and its parent. ALL_ADS_COMPLETED, or any ad error, hides them and calls the callback
 * captured at load time. The IMA factory, display container and loader fields are assigned from
 * outside this view.
 */
package com.my.tv.exoplayermodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

/**
 * Mid-roll ads played by the IMA SDK in this view's container. The player sets up the loader and
 * requests the ads; this view shows itself for the ad break and calls adCallback when it ends.
 */
public class GoogleAdsClass extends FrameLayout {
    public final Context context;
    public final ViewGroup adContainer;
    public ImaSdkFactory sdkFactory;
    public AdDisplayContainer adDisplayContainer;
    public AdsLoader adsLoader;
    public AdsManager adsManager;
    public GoogleAdCallback adCallback;

    public GoogleAdsClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adContainer = new FrameLayout(context);
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface GoogleAdCallback {
        void onAdFinished();
    }

    private void showAdBreak(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        setVisibility(visibility);
        // The parent is shown and hidden too, so a wrapping layout does not cover the content when
        // the view is gone.
        if (getParent() instanceof View) {
            ((View) getParent()).setVisibility(visibility);
        }
    }

    /** Starts the ads once loaded; their end (or an error) ends the ad break. */
    public class AdsLoadedHandler implements AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            adsManager = adsManagerLoadedEvent.getAdsManager();
            // Captured here, so reassigning adCallback later does not change whom this break
            // reports to.
            final GoogleAdCallback callback = adCallback;
            adsManager.addAdErrorListener(new AdErrorHandler(() -> {
                showAdBreak(false);
                callback.onAdFinished();
            }));
            adsManager.addAdEventListener(adEvent -> {
                if (adEvent.getType() == AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED) {
                    showAdBreak(true);
                } else if (adEvent.getType() == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
                    // The manager is destroyed and cleared before the callback, so it is not
                    // reused for another break.
                    adsManager.destroy();
                    adsManager = null;
                    showAdBreak(false);
                    callback.onAdFinished();
                }
            });
            // IMA needs init before start.
            adsManager.init();
            adsManager.start();
        }
    }
}
