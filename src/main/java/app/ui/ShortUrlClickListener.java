/*
 * On click, requests a short URL for the owning news-detail fragment, and the new ApiFetchTask
 * reports back to the fragment's shareCallback.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;

import app.net.ApiFetchTask;

public class ShortUrlClickListener implements View.OnClickListener {

    public final NewsDetailFragment owner;

    public ShortUrlClickListener(NewsDetailFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Without a loaded newsDetail the click does nothing.
        if (owner.newsDetail == null)
            return;
        // Only a RUNNING task is cancelled; a finished or pending one is simply replaced in
        // currentTask.
        if (owner.currentTask != null && owner.currentTask.getStatus() == AsyncTask.Status.RUNNING) {
            owner.currentTask.cancel(true);
        }
        // 11111 is the request id of the short-URL call
        owner.currentTask = new ApiFetchTask(owner.activity, 11111, "https://mapi.mangomolo.com/analytics/index.php/endpoint/shorten_url/generate?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID", owner.shareCallback).execute();
    }
}
