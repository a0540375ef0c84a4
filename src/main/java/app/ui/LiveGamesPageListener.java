package app.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Page changes on this pager have no effect; each callback leaves the host as it was.
 */
public final class LiveGamesPageListener implements ViewPager.i_2 {
   public final LiveTvFragment host;

   public LiveGamesPageListener(LiveTvFragment host) {
      this.host = host;
   }

   @Override
   public final void a(int state) {
   }

   @Override
   public final void b(int position) {
      this.host.getClass();
   }

   @Override
   public final void c(int position, float offset) {
   }
}
