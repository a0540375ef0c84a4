/*
 * ViewPager listener holding a LiveFragment owner; the scroll callbacks are empty, and selecting a
 * page only calls getClass on the owner, so no page state is kept or forwarded.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeForwarder implements ViewPager.OnPageChangeListener {
    public final LiveFragment owner;

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.owner.getClass();
    }

    public PageChangeForwarder(LiveFragment owner) {
        this.owner = owner;
    }
}
