/*
 * When run, shows a LiveFragment's bottom bar and calls its loadSettings unless
 * SplashActivity.settingsFlag is "yes".
 */
package app.ui;

import android.view.View;

import com.my.tv.startfmmobile.activities.SplashActivity;

public final class DelayedShowRunnable implements Runnable {
    public final LiveFragment fragment;
    public DelayedShowRunnable(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.homeBottomView.setVisibility(View.VISIBLE);
        if (!SplashActivity.settingsFlag.equals("yes"))
        {
            fragment.loadSettings();
        }
    }
}
