/*
 * Date-option handler for ScheduleFragment's popup: the chosen string becomes dateText and picks
 * which schedulesByKey entry showScheduleList displays.
 */
package app.ui;

import app.adapter.PopupOptionAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FilterItemListener implements PopupOptionAdapter.ItemClickListener {
    public final ScheduleFragment fragment;
    public final List<String> items;

    @Override
    public final void onItemClick(int position) {
        String item = items.get(position);
        // A null entry leaves the list as it is, but the popup is dismissed either way.
        if (item != null) {
            fragment.dateText.setText(item);
            ScheduleFragment.showScheduleList(fragment, fragment.schedulesByKey.get(item));
        }

        fragment.datePopup.dismiss();
    }

    public FilterItemListener(ScheduleFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }
}
