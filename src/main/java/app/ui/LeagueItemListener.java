/*
 * Group-option handler for CastListFragment's filter popup: a picked DetailModel reloads casts
 * with its title as the keyword and shows its subtitle in the selector.
 */
package app.ui;

import app.adapter.PopupOptionAdapter;
import app.model.DetailModel;

import java.util.ArrayList;
import java.util.List;

public final class LeagueItemListener implements PopupOptionAdapter.ItemClickListener {

    public final CastListFragment fragment;
    public final List<Object> items;

    @Override
    public final void onItemClick(int position) {
        Object leagueObj = items.get(position);

        // Entries that are not a DetailModel change nothing, though the popup still closes; the
        // "All" title clears the filter inside loadCasts.
        if (leagueObj instanceof DetailModel) {
            DetailModel league = (DetailModel) leagueObj;
            fragment.loadCasts(1, league.title);
            fragment.dateText.setText(league.subtitle);
        }

        fragment.filterPopup.dismiss();

    }

    public LeagueItemListener(CastListFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }
}
