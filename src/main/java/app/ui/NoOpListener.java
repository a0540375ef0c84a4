/*
 * Item callback that receives MediaItem taps and does nothing with them.
 */
package app.ui;

import app.adapter.Callbacks;
import app.model.MediaItem;

public class NoOpListener implements Callbacks.ItemCallback {
    @Override
    public void onItemClick(MediaItem item) {
        // Do nothing
    }
}
