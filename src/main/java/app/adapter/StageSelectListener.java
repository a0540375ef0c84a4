/*
 * Handles a tap in the stage popup. For a TournamentGroup it shows the chosen name, builds a
 * schedule request for the card's tournament and starts it with a ScheduleLoadCallback; any tap
 * closes the popup.
 */
package app.adapter;

import app.model.TournamentModel;
import app.net.ApiFetchTask;
import app.content.Constants;

import java.util.ArrayList;
import java.util.List;

public final class StageSelectListener implements PopupOptionAdapter.ItemClickListener {
    public final StatisticsAdapter adapter;
    public final List items;
    public final StatisticsAdapter.StatisticsViewHolder viewHolder;
    public final TournamentModel group;

    public StageSelectListener(StatisticsAdapter adapter, ArrayList items, StatisticsAdapter.StatisticsViewHolder viewHolder,
                        TournamentModel group) {
        this.adapter = adapter;
        this.items = items;
        this.viewHolder = viewHolder;
        this.group = group;
    }

    @Override
    public final void onItemClick(int position) {
        Object obj = this.items.get(position);
        boolean z = obj instanceof TournamentModel.TournamentGroup;
        StatisticsAdapter adapter = this.adapter;
        if (z) {
            String url;

            TournamentModel.TournamentGroup realItem = (TournamentModel.TournamentGroup) obj;
            this.viewHolder.stagesDropdownView.setText(realItem.name);
            String finalId = this.group.id;
            String level_stage = this.group.slug;
            String stage_or_daterange = realItem.id;
            // Any id containing "All", such as an "All stages" entry, is sent as an empty
            // stage_or_daterange, which leaves the stage filter blank.
            if (stage_or_daterange.contains("All")) {
                stage_or_daterange = "";
            }
            // league_id comes from the tournament's id and level_stage from its slug; p=1 with
            // limit=1000 asks for a single page of up to 1000 matches in ascending order.
            url = "https://" + "api.example" + "/api/v1/schedule-pagination?key=" + "YOUR_API_KEY" + "&user=" + "demo_user" + "&league_id=" + finalId + "&p=1&limit=1000&order=asc&level_stage=" + level_stage + "&stage_or_daterange=" + stage_or_daterange;
            int drawable = Constants.LOG_LEVEL;

            // The result is drawn into the holder captured when the popup opened, while it still
            // shows this tournament.
            ApiFetchTask task = new ApiFetchTask(adapter.context, 11011, url,
                    new ScheduleLoadCallback(adapter, this.viewHolder, this.group));
            task.execute(new Void[0]);
        }
        // Runs for every tap, including entries that are not a TournamentGroup, so the popup
        // always closes.
        this.adapter.popupWindow.dismiss();
    }
}
