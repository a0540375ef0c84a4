package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.my.tv.startfmmobile.views.PageBottomView;

/**
 * Restarts the ticker's slide when one pass ends. A cancelled slide (cancelTasks, or a new pass
 * starting) also reports its end, and then the loop stops.
 */
public final class NewsFeedAnimatorListener extends AnimatorListenerAdapter {
    public final PageBottomView view;
    public boolean cancelled;

    public NewsFeedAnimatorListener(PageBottomView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android reports onAnimationEnd after a cancel as well, so this flag is what stops the
        // restart.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag is never reset, so a listener that was cancelled never restarts the slide.
        if (!cancelled) {
            PageBottomView.animateNewsFeed(view);
        }
    }
}
