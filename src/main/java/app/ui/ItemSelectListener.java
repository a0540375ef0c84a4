/*
 * Selects a live channel when an item in a LiveAdapter list is tapped. It reads the item from its
 * own list and does not use the model passed in.
 */
package app.ui;

import java.util.List;

import app.adapter.LiveAdapter;
import app.model.MatchDetailModel;
import app.model.MediaItem;

public final class ItemSelectListener implements LiveAdapter.OnLiveItemClickListener {
    public final LiveFragment owner;
    public final List items;

    public ItemSelectListener(LiveFragment owner, List list) {
        this.owner = owner;
        this.items = list;
    }

    @Override
    public final void onItemClick(int index, MatchDetailModel model) {
        // The item at index must be a MatchDetailModel. Its referee field becomes the fragment's
        // streamUrl before selectChannel runs, and selectedIndex is updated only after that call.
        MediaItem liveItem = (MediaItem) this.items.get(index);
        MatchDetailModel matchDetail = (MatchDetailModel) liveItem;
        owner.streamUrl = matchDetail.referee;
        LiveFragment.selectChannel(owner, index);
        owner.selectedIndex = index;
    }
}
