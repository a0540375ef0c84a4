/*
 * Starts playback of the first catch-up entry, but only once the programs list has a view holder
 * at adapter position 0, which means the list has been laid out. If no holder exists yet, the run
 * does nothing and does not schedule itself again.
 */
package app.ui;

import java.util.List;

import app.adapter.Callbacks;
import app.model.LinkModel;

public final class FirstItemRunnable implements Runnable {

    public final CatchupFragment owner;
    public final List items;
    public FirstItemRunnable(CatchupFragment owner, List items){
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        final Callbacks.ItemHolder itemHolder = (Callbacks.ItemHolder) this.owner.programsRecycler.findViewHolderForAdapterPosition(0);

        if (itemHolder != null){
            // items must hold at least one entry and a LinkModel at index 0, or the get or the
            // cast throws.
            CatchupFragment.loadVideo(this.owner, (LinkModel) items.get(0));
        }
    }
}
