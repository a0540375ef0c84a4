/*
 * Starts the share-link request when the share button is tapped: with a video loaded, it cancels
 * any running fetch and starts a new ApiFetchTask against the shorten-url endpoint that reports to
 * the fragment's shareCallback.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;

import app.net.ApiFetchTask;

public final class ShareClickListener implements View.OnClickListener {
        public final CatchupFragment fragment;

        public ShareClickListener(CatchupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // shareCallback.onStart reads the id and title of currentVideo, so nothing is sent
            // unless a video is loaded.
            if (fragment.currentVideo != null) {
                AsyncTask<Void, Void, Integer> currentTask = fragment.currentTask;
                if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                    fragment.currentTask.cancel(true);
                }

                final String shareUrl = "https://api.videohost.example/analytics/index.php/endpoint/shorten_url/generate?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID";
                fragment.currentTask = new ApiFetchTask(fragment.activity, 11111, shareUrl, fragment.shareCallback).execute();
            }
        }
    }
