/*
 * Page-change listener that LiveTvFragment attaches to its show pager; none of its callbacks
 * changes any fragment state.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

public final class LiveGamesPageListener implements ViewPager.OnPageChangeListener {
   public final LiveTvFragment host;

   public LiveGamesPageListener(LiveTvFragment host) {
      this.host = host;
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageSelected(int position) {
      this.host.getClass();
   }

   @Override
   public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
   }
}
