/*
 * Logs the IMA error message and hands control back through the callback.
 */
package com.my.tv.exoplayermodule.ui;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

/**
 * An IMA ad that fails ends the ad break: content resumes.
 */
public class AdErrorHandler implements AdErrorEvent.AdErrorListener {
    private final GoogleAdsClass.GoogleAdCallback adCallback;

    public AdErrorHandler(GoogleAdsClass.GoogleAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.d("GoogleAdsClass", "ad error: " + adErrorEvent.getError().getMessage());
        // Without this call the player would stay in the ad break after a failure.
        adCallback.onAdFinished();
    }
}
