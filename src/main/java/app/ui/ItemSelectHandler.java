/*
 * Passes a clicked list item to the catch-up screen's video loader; every item delivered here must
 * be a LinkModel, or the cast fails.
 */
package app.ui;

import app.adapter.Callbacks;
import app.model.LinkModel;
import app.model.MediaItem;

public final class ItemSelectHandler implements Callbacks.ItemCallback {

    public final CatchupFragment owner;
    public ItemSelectHandler(CatchupFragment owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(MediaItem item) {
        CatchupFragment.loadVideo(owner, (LinkModel) item);
    }
}
