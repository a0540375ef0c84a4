package app.ui;

import android.os.AsyncTask;
import android.view.View;

import app.net.ApiFetchTask;

/**
 * Requests a shortened share URL when clicked.
 */
public final class RetryClickListener implements View.OnClickListener {
    /**
     * Video player bound to.
     */
    public final VideoPlayerFragment owner;

    /**
     * Create a new instance bound to <em>videoPlayer</em>.
     *
     * @param videoPlayer Video player to perform the action on.
     */
    public RetryClickListener(final VideoPlayerFragment videoPlayer) {
        this.owner = videoPlayer;
    }

    @Override
    public void onClick(final View v) {
        // Does nothing without a video, so no request starts for an empty player.
        if (this.owner.video != null) {

            // Cancel the load task
            if (this.owner.loadTask != null && this.owner.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                // A running load is cancelled before loadTask is replaced, so at most one tracked
                // request runs and its callback is not raced by the new one.
                this.owner.loadTask.cancel(true);
            }

            // Share URL
            String shareUrl = "https://api.example/analytics/index.php/endpoint/shorten_url/generate?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID";

            // Start task
            this.owner.loadTask = new ApiFetchTask(this.owner.activity, 11111, shareUrl,
                    this.owner.shareCallback).execute();
        }
    }
}
