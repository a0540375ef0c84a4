/*
 * On playback completion, records a video_ended event, removes pending beaconRunnable posts from
 * the fragment's handler, and sends the completion-rate request once.
 */
package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

import app.net.ApiFetchTask;

public final class PlaybackEndListener implements CustomExoPlayer.CompletionListener {

    public final VideoPlayerFragment fragment;

    public PlaybackEndListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.trackShareEvent("video_ended");
        fragment.handler.removeCallbacks(fragment.beaconRunnable);
        // videoEnded is set after the request starts and never cleared here, so a later completion
        // of the same fragment sends no second request.
        if (!fragment.videoEnded) {
            ApiFetchTask apiFetchTask2 = new ApiFetchTask(fragment.activity, 11111,
                    "https://beacon.player-stats.example/analytics/index.php/nand/?scope=player&action=completionrate&key=YOUR_BEACON_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID",
                    fragment.completionCallback);
            apiFetchTask2.execute(new Void[0]);
            fragment.videoEnded = true;
        }
    }
}
