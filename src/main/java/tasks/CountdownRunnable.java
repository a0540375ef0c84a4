package tasks;

import android.view.View;

import com.my.tv.startfmmobile.activities.CounterActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One tick of the countdown screen: shows the days, hours and minutes:seconds left until the
 * target date and posts itself again a second later. Once the target has passed (or the date is
 * unreadable) the counter is replaced by the update text and the ticks stop.
 */
public final class CountdownRunnable implements Runnable {
    public final CounterActivity activity;

    public CountdownRunnable(CounterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long left = 0;
        try {
            // The target is parsed in the device's default time zone, and only in the "yyyy-MM-dd
            // HH:mm:ss" form.
            left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(activity.targetDate).getTime()
                    - System.currentTimeMillis();
        } catch (ParseException e) {
            // an empty target (its conversion failed) counts as passed
        }
        // Returns without reposting, so the ticks stop and the update text stays shown.
        if (left <= 0) {
            activity.counterTextLayout.setVisibility(View.GONE);
            activity.updateText.setVisibility(View.VISIBLE);
            return;
        }
        // Example: 90061000 ms left gives 90061 s, shown as 1 day, 1 hour and "01:01".
        long seconds = left / 1000;
        activity.daysText.setText(String.valueOf(seconds / 86400));
        activity.hoursText.setText(String.valueOf(seconds / 3600 % 24));
        activity.countingText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60));
        // Each tick works out the time left again from the clock, so late posts never add up in
        // the shown time.
        activity.handler.postDelayed(this, 1000);
    }
}
