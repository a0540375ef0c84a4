/*
 * Adapts a live-list tap to ScheduleFragment.loadSchedule, passing the owning fragment, the tapped
 * match model and its id as the type argument; the position is not used.
 */
package app.ui;

import app.adapter.LiveAdapter;
import app.model.MatchDetailModel;

public class ItemClickListener2 implements LiveAdapter.OnLiveItemClickListener {

    public final ScheduleFragment owner;

    public ItemClickListener2(ScheduleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(int position, MatchDetailModel item) {
        String type = item.id;
        ScheduleFragment.loadSchedule(owner, item, type);
    }
}
