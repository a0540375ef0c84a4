/*
 * Handles taps in a live channel list by looking up the entry at the tapped position in its own
 * list rather than using the channel argument. That entry's referee value becomes the fragment's
 * stream URL, then the fragment selects, records and shows that channel.
 */
package app.ui;

import app.adapter.LiveAdapter;
import app.model.MatchDetailModel;

import java.util.List;

public final class ListItemListener implements LiveAdapter.OnLiveItemClickListener {

    public final LiveTvFragment owner;
    public final List items;

    @Override
    public final void onItemClick(int position, MatchDetailModel channel) {
        MatchDetailModel selected = (MatchDetailModel) items.get(position);
        String streamURL = selected.referee;
        owner.currentStreamUrl = streamURL;
        LiveTvFragment.selectChannel(owner, position);
        owner.selectedIndex = position;
        owner.showChannelDetails(selected);
    }

    public ListItemListener(final LiveTvFragment owner, final List items) {
        this.owner = owner;
        this.items = items;
    }
}
