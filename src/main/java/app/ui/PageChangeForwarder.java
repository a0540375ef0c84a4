package app.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Forwards ViewPager page events to LiveFragment. Only b does anything, and it just touches the
 * owner reference.
 */
public final class PageChangeForwarder implements ViewPager.i_2 {
    public final LiveFragment owner;

    @Override
    public void a(int position) {

    }

    @Override
    public void c(int position, float positionOffset) {

    }

    @Override
    public void b(int position) {
        // This only checks that owner is non-null. A null owner throws here.
        this.owner.getClass();
    }

    public PageChangeForwarder(LiveFragment owner) {
        this.owner = owner;
    }
}
