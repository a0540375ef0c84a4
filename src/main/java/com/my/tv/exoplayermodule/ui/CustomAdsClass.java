/*
 * A view that plays one ad at a time with a MediaPlayer drawing to a child SurfaceView. loadAd
 * prepares asynchronously; the prepared listener sets started and begins playback plus a
 * once-a-second countdown. Taps and the skip button act only through togglePause and finishAd.
 * finishAd releases the player and tells adCallback. The started flag and the mediaPlayer
 * reference decide which actions are allowed, and releaseMediaPlayer resets both.
 */
package com.my.tv.exoplayermodule.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

/**
 * Mid-roll ads from the app's own ad server, played in this view by a MediaPlayer. adUrl is the
 * ad's media, adIndex the seconds after which the ad can be skipped (0: not skippable), adTitle
 * its name. A tap pauses and resumes the ad; adCallback is told when the ad ends, fails or is
 * skipped.
 */
public class CustomAdsClass extends FrameLayout implements SurfaceHolder.Callback {
    public boolean paused;
    /**
     * True only between preparation and release; before that, pausing and attaching the display
     * are ignored.
     */
    public boolean started;
    public MediaPlayer mediaPlayer;
    public final View pauseOverlay;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String adUrl;
    public int adIndex;
    public String adTitle;
    public LocalAdCallback adCallback;
    private final SurfaceView surfaceView;
    private final TextView infoText;
    private final TextView skipButton;
    private SurfaceHolder surfaceHolder;

    /**
     * Reposts itself every second while playing; pausing or releasing removes it.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !started) return;
            int position = mediaPlayer.getCurrentPosition() / 1000;
            // For example, a 30 s ad at 12.5 s gives position 12 and remaining 18, shown as
            // "0:18".
            int remaining = Math.max(0, mediaPlayer.getDuration() / 1000 - position);
            String name = adTitle == null || adTitle.isEmpty() ? "" : adTitle + "  ";
            infoText.setText(String.format(Locale.US, "%s%d:%02d", name, remaining / 60, remaining % 60));
            // With adIndex 5 the skip button appears from second 5 on; with 0 it never appears.
            skipButton.setVisibility(adIndex > 0 && position >= adIndex ? VISIBLE : GONE);
            handler.postDelayed(this, 1000);
        }
    };

    public CustomAdsClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Children stack in the order added: video, info text, skip button, then the full-size
        // pause overlay on top.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        infoText.setBackgroundColor(0x99000000);
        addView(infoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        skipButton = new TextView(context);
        skipButton.setText("\u23ED");
        skipButton.setTextColor(Color.WHITE);
        skipButton.setBackgroundColor(0x99000000);
        skipButton.setPadding(24, 12, 24, 12);
        skipButton.setVisibility(GONE);
        skipButton.setOnClickListener(view -> finishAd());
        addView(skipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        TextView overlay = new TextView(context);
        overlay.setText("\u25B6");
        overlay.setTextSize(48);
        overlay.setTextColor(Color.WHITE);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(0x66000000);
        overlay.setVisibility(GONE);
        pauseOverlay = overlay;
        addView(pauseOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(view -> togglePause());
        // The overlay covers the view when visible, so it needs its own listener to resume.
        pauseOverlay.setOnClickListener(view -> togglePause());
    }

    public interface LocalAdCallback {
        void onAdFinished();
    }

    /** Plays the ad at adUrl from its start. */
    public void loadAd() {
        // Releasing any earlier player first keeps only one ad playing and stops its countdown.
        releaseMediaPlayer();
        paused = false;
        started = false;
        pauseOverlay.setVisibility(GONE);
        skipButton.setVisibility(GONE);
        infoText.setText(adTitle);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> {
            // The surface may already exist; if it appears later, surfaceCreated attaches it.
            if (surfaceHolder != null) player.setDisplay(surfaceHolder);
            started = true;
            if (!paused) {
                player.start();
                handler.post(progressRunnable);
            } else {
                // If paused was set before preparation finished, the overlay is shown instead of
                // starting playback.
                pauseOverlay.setVisibility(VISIBLE);
            }
        });
        mediaPlayer.setOnCompletionListener(player -> finishAd());
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            finishAd();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(adUrl));
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Posted rather than called, so the callback runs after loadAd returns; mediaPlayer is
            // still set, so finishAd proceeds.
            handler.post(this::finishAd);
        }
    }

    private void togglePause() {
        if (mediaPlayer == null || !started) return;
        paused = !paused;
        if (paused) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressRunnable);
            pauseOverlay.setVisibility(VISIBLE);
        } else {
            mediaPlayer.start();
            pauseOverlay.setVisibility(GONE);
            handler.post(progressRunnable);
        }
    }

    private void finishAd() {
        // The null check lets adCallback be told only once, even if completion, error and skip all
        // arrive.
        if (mediaPlayer == null) return;
        releaseMediaPlayer();
        pauseOverlay.setVisibility(GONE);
        skipButton.setVisibility(GONE);
        if (adCallback != null) {
            adCallback.onAdFinished();
        }
    }

    private void releaseMediaPlayer() {
        // The countdown is removed first so it never queries a released player.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        started = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Before preparation the prepared listener attaches the display instead.
        if (mediaPlayer != null && started) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The player must not keep drawing to a destroyed surface.
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }
}
