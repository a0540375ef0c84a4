/*
 * Loads SingleCategoryFragment's next page when its scroll view nears the bottom. A load starts
 * only if items exist, hasMore is true and loading is false. The page counter is advanced before
 * loadPage is called.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.content.Constants;

public final class ScrollEndListener implements ViewTreeObserver.OnScrollChangedListener {
   public final SingleCategoryFragment fragment;

   public ScrollEndListener(SingleCategoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onScrollChanged() {
      SingleCategoryFragment host = this.fragment;
      ViewGroup scrollView = host.scrollView;
      // With no children the index is -1, getChildAt returns null, and nothing happens.
      View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
      if (lastChild != null) {
         String.valueOf(lastChild.getBottom());
         int logLevel = Constants.LOG_LEVEL;
         String.valueOf(host.scrollView.getHeight());
         String.valueOf(host.scrollView.getScrollY());

         boolean hasMore = host.hasMore;
         boolean loading = host.loading;
         if (host.items != null && hasMore && !loading) {
            int bottom = lastChild.getBottom();
            int height = host.scrollView.getHeight();
            // Example: a child bottom of 2000, a height of 800 and a scrollY of 1150 give 2000 -
            // 1950 = 50, which is below 100, so a load starts.
            int remainingBottom = bottom - (host.scrollView.getScrollY() + height);
            String.valueOf(remainingBottom);

            if (remainingBottom < 100) {
               host.loadPage(++host.page, host.allTag);
            }
         }
      }

   }
}
