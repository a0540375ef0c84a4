package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Listener fired when a user scrolls the NewsFragment's main view.
 */
public final class EndlessScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * NewsFragment to be bound to.
     */
    public final NewsFragment owner;

    /**
     * Create a new instance bound to <em>container</em>.
     *
     * @param container The feed owner.
     */
    public EndlessScrollListener(final NewsFragment container) {
        this.owner = container;
    }

    @Override
    public void onScrollChanged() {

        // Obtain the bottom scrollable view
        final View contentBottom =
                this.owner.scrollView.getChildAt(
                        this.owner.scrollView.getChildCount() - 1);

        // getChildAt returns null when the scroll view has no children, so there is nothing to
        // measure yet.
        if (contentBottom != null) {

            // Skips paging while a page is loading or no more exist, so one bottom reach never
            // starts duplicate requests.
            if (this.owner.items != null && this.owner.hasMoreItems && !this.owner.isLoadingPage) {

                // Distance between the content bottom and the visible bottom
                int distance = contentBottom.getBottom()
                        - (this.owner.scrollView.getHeight() + this.owner.scrollView.getScrollY());

                // Load the next page once the bottom is reached
                if (distance < 1) {
                    // The page number is incremented before the call, so loadPosts receives the
                    // next page, e.g. 1 becomes 2.
                    this.owner.loadPosts(++this.owner.pageNumber, false);
                }
            }
        }
    }
}
