/*
 * Keeps HomeFragment's selection in step with its ViewPager. Each newly selected page stores its
 * index and refreshes the titles from the displayedList entry at that same index, so the pages and
 * the list must stay aligned.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.model.MediaItem;

public final class HomePageChangeListener implements ViewPager.OnPageChangeListener {
   public final HomeFragment host;

   public HomePageChangeListener(HomeFragment host) {
      this.host = host;
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageSelected(int position) {
      HomeFragment fragment = this.host;
      fragment.selectedIndex = position;
      List<MediaItem> list = fragment.displayedList;
      // With no list loaded, only the index changes.
      if (list != null) {
         fragment.updateTitles(list.get(position));
      }

   }

   @Override
   public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
   }
}
