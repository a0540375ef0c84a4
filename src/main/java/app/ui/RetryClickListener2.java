/*
 * Retry-button handler that reloads the owning NewsDetailFragment's content by calling its
 * loadNewsDetail method.
 */
package app.ui;

import android.view.View;

public final class RetryClickListener2 implements View.OnClickListener {

    public final NewsDetailFragment fragment;

    @Override
    public final void onClick(View v) {
        fragment.loadNewsDetail();
    }

    public RetryClickListener2(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }
}
