/*
 * Marks the first row of a ScheduleFragment's live list as the selected one. The row that was
 * selected before goes back to showing its number icon, and row 0 shows the live icon and becomes
 * the adapter's selectedHolder.
 */
package app.ui;

import android.view.View;

import app.adapter.LiveAdapter;

public final class SelectItemRunnable implements Runnable {
    public final LiveAdapter adapter;
    public final ScheduleFragment owner;

    public SelectItemRunnable(ScheduleFragment owner, LiveAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Returns null while row 0 is not laid out; in that case nothing changes and the previous
        // selection stays as it was.
        LiveAdapter.LiveViewHolder holder = (LiveAdapter.LiveViewHolder) this.owner.liveRecycler.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            if (this.adapter.selectedHolder != null) {
                LiveAdapter.LiveViewHolder prevHolder = this.adapter.selectedHolder;
                prevHolder.numberIcon.setVisibility(View.VISIBLE);
                prevHolder.liveIcon.setVisibility(View.GONE);
            }
            this.adapter.selectedHolder = holder;
            holder.numberIcon.setVisibility(View.GONE);
            holder.liveIcon.setVisibility(View.VISIBLE);
        }
    }
}
