package tasks;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiFetchTask;
import app.net.DialogHelper;
import okhttp3.RequestBody;

/**
 * The splash screen's settings fetch. It stores the device's country code and the match mode,
 * then moves the splash on: to the version dialog when the store has a newer version, to the live
 * TV screen (through the settings broadcast) in match mode, else to Home. A failed fetch also
 * moves on to Home, so the app never stays on the splash.
 */
public final class SettingsCallback implements ApiFetchTask.FetchCallback {
    /**
     * The receiver is registered for this action and the broadcast is sent with it, so the two
     * must match.
     */
    public static final String ACTION_APP_SETTINGS = "ae.admedia.ADMCSport.app_settings";

    public final SplashActivity activity;
    /** Newest version name in the store, from the settings ("" when the settings name none). */
    public String latestVersion = "";

    public SettingsCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public RequestBody getRequestBody() {
        return null;
    }

    @Override
    public void onClearCache() {
    }

    @Override
    public void onResponseData(String response) {
        try {
            JSONObject settings = new JSONObject(response);
            // Each nested key is checked before it is read, since getJSONObject and getString
            // throw when a key is missing.
            if (settings.has("geo") && settings.getJSONObject("geo").has("country")) {
                JSONObject country = settings.getJSONObject("geo").getJSONObject("country");
                if (country.has("code")) {
                    MyApplication.getInstance().getPrefsHelper().prefs.edit()
                            .putString("saved_country_code", country.getString("code")).apply();
                }
            }
            // Only a string match_mode is taken; any other value leaves settingsFlag as it was.
            if (settings.has("match_mode") && settings.get("match_mode") instanceof String) {
                SplashActivity.settingsFlag = settings.getString("match_mode");
            }
            // If apps_version is not an object, this throws. latestVersion then stays as it was,
            // while the country code and flag stored above are kept.
            if (settings.has("apps_version") && settings.getJSONObject("apps_version").has("android_version")) {
                latestVersion = settings.getJSONObject("apps_version").getString("android_version");
            }
        } catch (JSONException e) {
            // A parse failure is only logged; values stored before the failing key remain set.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
        // a notification launch has already left for its screen
        if (activity.notificationHandled) return;
        activity.progressBar.setVisibility(View.GONE);
        // The version check comes first, so an outdated app shows the dialog even in match mode.
        // Match mode is on for "yes" in any letter case.
        if (isOutdated()) {
            DialogHelper.showVersionDialog(activity);
        } else if (SplashActivity.settingsFlag.equalsIgnoreCase("yes")) {
            // The receiver must be registered before the broadcast is sent, or it would miss it.
            // It is not exported, so only this app's broadcasts reach it.
            ContextCompat.registerReceiver(activity, activity.settingsReceiver,
                    new IntentFilter(ACTION_APP_SETTINGS), ContextCompat.RECEIVER_NOT_EXPORTED);
            // setPackage keeps the broadcast inside this app.
            activity.sendBroadcast(new Intent(ACTION_APP_SETTINGS).setPackage(activity.getPackageName()));
        } else {
            openHome();
        }
    }

    @Override
    public void onFailure(String errMsg) {
        // Skipped when a notification launch has already left the splash, so Home does not open on
        // top of it.
        if (activity.notificationHandled) return;
        openHome();
    }

    private void openHome() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("req_frag", 6);
        activity.startActivity(intent);
        // Finishing the splash keeps Back from returning to it.
        activity.finish();
    }

    /** True when the store's version is newer than the installed one (dotted numbers compared in order). */
    private boolean isOutdated() {
        String installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without the installed version nothing is compared, and no dialog shows.
            return false;
        }
        // A part missing from the installed version counts as 0. So a store version of 1.2.1 is
        // newer than an installed 1.2 (1 > 0), and 1.2.0 against 1.2 is equal.
        String[] latest = latestVersion.split("\\.");
        String[] current = installed == null ? new String[0] : installed.split("\\.");
        for (int i = 0; i < latest.length; i++) {
            int latestPart = parsePart(latest[i]);
            int currentPart = i < current.length ? parsePart(current[i]) : 0;
            if (latestPart != currentPart) return latestPart > currentPart;
        }
        return false;
    }

    private static int parsePart(String part) {
        try {
            // A part that is not a whole number, such as "1-beta", counts as 0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
