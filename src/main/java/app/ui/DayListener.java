/*
 * When a channel in the catchup list is tapped, asks the catchup fragment to load that channel's
 * catchup by id, keeps the channel as current and resets the day label to today.
 */
package app.ui;

import ae.admedia.ADMCSport.R;
import app.adapter.LiveAdapter;
import app.model.MatchDetailModel;

public final class DayListener implements LiveAdapter.OnLiveItemClickListener {

    public final CatchupFragment owner;

    @Override
    public final void onItemClick(int position, MatchDetailModel channel) {
        CatchupFragment.loadChannelCatchup(owner, channel.id);
        owner.currentChannel = channel;
        owner.dayText.setText(owner.activity.getString(R.string.day_today));
    }

    public DayListener(final CatchupFragment owner) {
        this.owner = owner;
    }
}
