/*
 * Click handler for one standings row's flag image: a tap passes the owning adapter's context and
 * that row's url to AppUtils.openMedia.
 */
package app.adapter;

import android.view.View;

import app.model.Season;
import app.net.AppUtils;

public final class LinkClickListener implements View.OnClickListener {
    public final StandingsAdapter adapter;
    public final Season.StandingRow item;

    public LinkClickListener(StandingsAdapter adapter, Season.StandingRow item) {

        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.openMedia(adapter.c, item.url);
    }
}
