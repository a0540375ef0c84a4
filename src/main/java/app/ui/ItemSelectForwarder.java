/*
 * Passes a tapped news item to ProgramFragment.openItem, together with the fragment this forwarder
 * was created for.
 */
package app.ui;

import app.adapter.NewsAdapter;
import app.model.MediaItem;

public final class ItemSelectForwarder implements NewsAdapter.OnNewsClickListener {

    public final ProgramFragment owner;

    public ItemSelectForwarder(ProgramFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(MediaItem item) {
        ProgramFragment.openItem(owner, item);
    }
}
