/*
 * Holds the standings screen so it can serve as the listener that StandingsFragment passes to
 * CategoryAdapter for the season row.
 */
package app.ui;

import app.adapter.CategoryAdapter;

public final class StandingsCategoryListener implements CategoryAdapter.Listener {

    public final StandingsFragment fragment;

    public StandingsCategoryListener(StandingsFragment standingsFragment) {
        this.fragment = standingsFragment;
    }
}
