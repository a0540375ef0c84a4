/*
 * Handles a choice in the statistics popup. When the chosen item is a tournament group, it logs a
 * screen view named after the group, shows the group's name in the parent fragment's league label
 * and loads that group's schedule. The popup is dismissed after every click, whatever the item
 * type.
 */
package app.ui;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.adapter.PopupOptionAdapter;
import app.content.Constants;
import app.model.TournamentModel;

import java.util.ArrayList;
import java.util.List;

public final class StatsItemClickListener implements PopupOptionAdapter.ItemClickListener {
    public final StatisticFragment parentFragment;
    /**
     * Indexed directly by the click position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public final List items;

    public StatsItemClickListener(StatisticFragment parentFragment, ArrayList items) {
        this.parentFragment = parentFragment;
        this.items = items;
    }

    @Override
    public final void onItemClick(int pos) {
        Object object = items.get(pos);
        if (object instanceof TournamentModel.TournamentGroup) {
            TournamentModel.TournamentGroup group = (TournamentModel.TournamentGroup) object;
            String id = group.id;
            int v = Constants.LOG_LEVEL;
            // The screen name is a fixed prefix followed by the group's name, and it is what
            // Constants.logScreenView receives below.
            String screenName = "Demo Channel - الإحصائيات - " + group.name;
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            Constants.logScreenView(FirebaseAnalytics.getInstance(parentFragment.activity),
                    StatsItemClickListener.class.getSimpleName(), screenName);
            parentFragment.leagueText.setText(group.name);
            parentFragment.loadSchedule(group.id);
        }
        // Runs for every item, so a click on an item that is not a group still closes the popup
        // without other effect.
        parentFragment.popupWindow.dismiss();
    }
}
