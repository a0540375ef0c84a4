/*
 * Handles a pick in the catch-up day popup: it shows the chosen label, pauses playback, and
 * compares the label with the three localized day strings to pick the matching list from
 * programsByDay, which showPrograms then displays.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import ae.admedia.ADMCSport.R;

import app.adapter.PopupOptionAdapter;

public final class DaySelectListener implements PopupOptionAdapter.ItemClickListener {
        public final CatchupFragment fragment;
        public final List days;

        public DaySelectListener(CatchupFragment fragment, ArrayList days) {
            this.fragment = fragment;
            this.days = days;
        }

        @Override
        public void onItemClick(int position) {
            // days holds strings; position is the tapped row and must be in range.
            final String day = (String) days.get(position);

            // A label matching none of the three strings, or a programsByDay that is still null
            // before the first catch-up response, leaves the program list unchanged; the popup is
            // dismissed in every case.
            if (day != null) {
                fragment.dayText.setText(day);

                if (fragment.player != null) {
                    fragment.player.pausePlayback();
                }

                if (day.equals(fragment.activity.getString(R.string.day_today))) {
                    if (fragment.programsByDay != null) {
                        CatchupFragment.showPrograms(fragment, fragment.programsByDay.get("today_catch"));
                    }
                } else if (day.equals(fragment.activity.getString(R.string.day_yesterday))) {
                    if (fragment.programsByDay != null) {
                        CatchupFragment.showPrograms(fragment, fragment.programsByDay.get("yesterday"));
                    }
                } else if (day.equals(fragment.activity.getString(R.string.day_two_days_ago))) {
                    if (fragment.programsByDay != null) {
                        CatchupFragment.showPrograms(fragment, fragment.programsByDay.get("b4yesterday"));
                    }
                }
            }
            fragment.dayPopup.dismiss();
        }
    }
