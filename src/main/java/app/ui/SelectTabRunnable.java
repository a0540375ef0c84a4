/*
 * Marks row 0 of the catchup channel list as selected once that row has a view holder. The
 * previously selected holder, if any, gets its number icon back and its live icon hidden, and row
 * 0 shows the live icon. Without a holder for row 0, nothing changes.
 */
package app.ui;

import android.view.View;

import app.adapter.LiveAdapter;

public final class SelectTabRunnable implements Runnable {

    public final CatchupFragment owner;
    public final LiveAdapter tabs;

    @Override
    public final void run() {
        LiveAdapter.LiveViewHolder sh = (LiveAdapter.LiveViewHolder) owner.channelsRecycler.findViewHolderForAdapterPosition(0);
        if (sh != null) {
            if (tabs.selectedHolder != null) {
                tabs.selectedHolder.numberIcon.setVisibility(View.VISIBLE);
                tabs.selectedHolder.liveIcon.setVisibility(View.GONE);
            }
            tabs.selectedHolder = sh;
            sh.liveIcon.setVisibility(View.VISIBLE);
            sh.numberIcon.setVisibility(View.GONE);
        }
    }

    public SelectTabRunnable(final CatchupFragment owner, final LiveAdapter tabs) {
        this.owner = owner;
        this.tabs = tabs;
    }
}
