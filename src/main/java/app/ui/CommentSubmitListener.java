package app.ui;

import ae.admedia.ADMCSport.R;

import android.view.View;

import app.net.ApiFetchTask;

/**
 * Checks that the name and the comment are non-empty before posting, and stops at the first empty
 * field so only one error shows at a time.
 */
public final class CommentSubmitListener implements View.OnClickListener {

    public final VideoPlayerFragment fragment;

    @Override
    public final void onClick(View v) {
        if (fragment.nameInput.getText().toString().length() == 0) {
            fragment.nameInput.setError(fragment.activity.getString(R.string.comment_error_enter_name));
        } else if (fragment.messageInput.getText().toString().length() == 0) {
            fragment.messageInput.setError(fragment.activity.getString(R.string.str_erroe_enter_your_comment));
        } else {
            // Request code 11111 sets this post apart from other requests. The response goes to
            // commentPostCallback, which presumably supplies the form values through its request
            // body.
            new ApiFetchTask(fragment.activity, 11111, "https://mapi.mangomolo.com/analytics/index.php/endpoint/comment/comments?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID", fragment.commentPostCallback).execute();
        }
    }

    public CommentSubmitListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }
}
