/*
 * Handles taps on a grid row's "more" label by widening the shown slice of that section's items by
 * six and rebinding the nested grid through loadSubItems. visibleCount starts from the size of
 * adapter.visibleItems when the listener is built, and each new slice is written back to
 * adapter.visibleItems.
 */
package app.adapter;

import app.content.Constants;

import android.view.View;

import java.util.List;

public final class ShowMoreListener implements View.OnClickListener{

    public final CategoryAdapter2.CategoryViewHolder holder;
    public final int position;
    public final List items;
    public final CategoryAdapter2 adapter;
    private int visibleCount;

    public ShowMoreListener(int position, CategoryAdapter2.CategoryViewHolder categoryHolder, CategoryAdapter2 adapter, List items) {
        this.adapter = adapter;
        this.items = items;
        this.holder = categoryHolder;
        this.position = position;
        this.visibleCount = adapter.visibleItems.size();
    }
    @Override
    public void onClick(View v) {
        int debugLevel = Constants.LOG_LEVEL;
        if ((items != null) && (adapter.visibleItems != null)) {
            int nextItemsToTake = 6;
            // With 15 items and 6 shown, the first tap shows 12 and keeps moreText visible; the
            // next tap finds 12 + 6 = 18 > 15, shows all 15 and hides moreText.
            if (visibleCount + nextItemsToTake > items.size()) {
                nextItemsToTake = items.size();
                holder.moreText.setVisibility(View.GONE);
            } else {
                nextItemsToTake = visibleCount + nextItemsToTake;
                holder.moreText.setVisibility(View.VISIBLE);
            }
            visibleCount = nextItemsToTake;
            // The new slice always starts at index 0, so the nested grid is rebuilt with the full
            // widened list, not only the added items.
            adapter.visibleItems = items.subList(0, nextItemsToTake);
            String.valueOf(adapter.visibleItems.size());
            adapter.loadSubItems(holder, adapter.visibleItems, position);
        }
    }
}
