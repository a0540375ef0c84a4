package app.net;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.my.tv.startfmmobile.activities.SplashActivity;

/**
 * The version dialog's update button: opens this app's page in the store app, or on the store's
 * web site when no store app is installed.
 */
public final class UpdateClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public UpdateClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
