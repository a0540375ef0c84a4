package app.ui;

import app.adapter.CategoryAdapter2;
import app.model.MediaItem;
import app.net.AppUtils;

import com.my.tv.startfmmobile.MainActivity;

/**
 * Listener that acts when the user touches one of the gallery's items.
 */

public final class CarouselItemListener implements CategoryAdapter2.CategoryItemListener {
    /**
     * Carousel fragment.
     */
    public final EndlessFragment carousel;

    /**
     * Create a new instance.
     *
     * @param fragment The carousel's fragment carousel.
     */
    public CarouselItemListener(final EndlessFragment fragment) {
        this.carousel = fragment;
    }

    @Override
    public void onItemClick(final MediaItem item) {
        MainActivity mainActivity = carousel.activity;
        // Opens the touched item with the activity's currently requested fragment, so the target
        // is resolved in the context the user is already in.
        AppUtils.openTarget(mainActivity, item, mainActivity.requestedFragment);
    }
}
