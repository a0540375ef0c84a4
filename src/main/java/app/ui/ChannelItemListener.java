/*
 * Handles a tap on a HomeFragment live row: the stream address is read from this listener's own
 * list, stored on the fragment, and played, and only then is the selected index recorded.
 */
package app.ui;

import java.util.List;

import app.adapter.LiveAdapter;
import app.model.MatchDetailModel;
import app.model.MediaItem;

public final class ChannelItemListener implements LiveAdapter.OnLiveItemClickListener {
   public final HomeFragment host;
   public final List items;

   public ChannelItemListener(HomeFragment host, List items) {
      this.host = host;
      this.items = items;
   }

   @Override
   public final void onItemClick(int position, MatchDetailModel item) {
      String streamUrl = ((MatchDetailModel)(MediaItem)this.items.get(position)).referee;
      HomeFragment fragment = this.host;
      fragment.streamUrl = streamUrl;
      // playLiveItem runs before selectedLiveIndex is updated, so during that call the field still
      // holds the previous position.
      HomeFragment.playLiveItem(fragment, position);
      fragment.selectedLiveIndex = position;
   }
}
