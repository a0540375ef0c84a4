/*
 * Entry screen that requests app settings through ApiFetchTask with a SettingsCallback. When
 * launched with a "channel_id" extra, as notification taps are, it picks a target screen from the
 * extras, forwards to MainActivity and finishes at once. Otherwise it logs a Base64 SHA digest of
 * each signing certificate and subscribes the device to a per-device and an app-wide messaging
 * topic. AppSettingsReceiver acts on the app_settings broadcast only while the static settingsFlag
 * reads "yes", opening MainActivity with req_frag 37 and pendingMediaId.
 */
package com.my.tv.startfmmobile.activities;

import ae.admedia.ADMCSport.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;

import base.BaseActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.my.tv.startfmmobile.MainActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.net.ApiFetchTask;

import tasks.SettingsCallback;

public class SplashActivity extends BaseActivity {

    public SplashActivity hostActivity;
    public ProgressBar progressBar;
    /**
     * Static, so the value is shared with every instance and read by the receiver; while it stays
     * "no" the receiver does nothing.
     */
    public static String settingsFlag = "no";
    /**
     * Set only after a notification launch has been forwarded to MainActivity.
     */
    public boolean notificationHandled = false;
    /**
     * Filled only when the channel branch below is chosen; otherwise the receiver forwards it as
     * an empty media_id.
     */
    public String pendingMediaId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so it applies when the layout is first
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
;        setContentView(R.layout.activity_splash);
        hostActivity = this;
        
        progressBar = findViewById(R.id.progressBar);

        // The settings request starts before the extras check, so it is fired on notification
        // launches too.
        new ApiFetchTask(hostActivity, 11011,
                "https://mapi.streaming.example/analytics/index.php/plus/settings?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&need_apps_version=yes&app_id=YOUR_APP_ID",
                new SettingsCallback(this)).execute();

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The presence of channel_id gates the notification path; extras with a video_id
                // but no channel_id take the normal path.
                if(bundle.getString("channel_id") != null) {
                    String msg_channel_id = bundle.getString("channel_id");
                    String msg_category_id = bundle.getString("category_id");
                    String msg_show_id = bundle.getString("show_id");
                    String msg_season_id = bundle.getString("season_id");
                    String msg_video_id = bundle.getString("video_id");
                    String msg_audio_id = bundle.getString("audio_id");
                    String msg_news_id = bundle.getString("news_id");

                    String mediaId;
                    int reqFrag;
                    // The priority is video (19), then show (13), then channel (35), else 6, and
                    // the literal string "null" counts as absent; e.g. video_id "null" with
                    // show_id "42" gives mediaId "42" and reqFrag 13.
                    if (!TextUtils.isEmpty(msg_video_id) && !msg_video_id.equalsIgnoreCase("null")) {
                        mediaId = msg_video_id;
                        reqFrag = 19;
                    } else if ((!TextUtils.isEmpty(msg_show_id) && !msg_show_id.equalsIgnoreCase("null")
                            && !TextUtils.isEmpty(msg_season_id) && !msg_season_id.equalsIgnoreCase("null"))
                            ||  (!TextUtils.isEmpty(msg_show_id) && !msg_show_id.equalsIgnoreCase("null"))){
                        // season_id does not change this outcome, since a non-empty show_id alone
                        // selects this branch.
                        mediaId = msg_show_id;
                        reqFrag = 13;
                    } else if (!TextUtils.isEmpty(msg_channel_id) && !msg_channel_id.equalsIgnoreCase("null")) {
                        mediaId = msg_channel_id;
                        reqFrag = 35;

                        // Only the channel branch records the id for the settings receiver.
                        pendingMediaId = mediaId;
                    } else {
                        mediaId = null;
                        reqFrag = 6;
                    }

                    Intent intent_landing = new Intent(this, MainActivity.class);
                    intent_landing.putExtra("media_id", mediaId);
                    // is_radio carries the raw season_id, which may be null.
                    intent_landing.putExtra("is_radio", msg_season_id);
                    intent_landing.putExtra("req_frag", reqFrag);
                    intent_landing.putExtra("data_type", 6);
                    intent_landing.putExtra("from_notification", true);
                    hostActivity.startActivity(intent_landing);

                    // Finishing and returning here skips the signature logging and the topic
                    // subscriptions for notification launches.
                    finish();
                    notificationHandled = true;
                    return;
                }
            }
        }

                // Logs a Base64 SHA digest of each signing certificate under the tag "KeyHash:";
                // both exceptions are swallowed, so a failure only means nothing is logged.
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                    for (Signature signature : info.signatures) {
                        MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(signature.toByteArray());
                        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                    }
                } catch (PackageManager.NameNotFoundException e) {

                } catch (NoSuchAlgorithmException e) {

                }

        // subscribe to the topic unique to this device
        String topic =  "mangomolo_164_15_" + Settings.Secure.
                getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The topic joins a fixed prefix with ANDROID_ID; the completion listeners ignore the
        // result, so a failed subscription goes unnoticed.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> {
                });
        // subscribe to the generic app topic
        FirebaseMessaging.getInstance().subscribeToTopic("mangomolo_164_15")
                .addOnCompleteListener(task -> {
                });
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    public final AppSettingsReceiver settingsReceiver = new AppSettingsReceiver();
    class AppSettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("ae.admedia.ADMCSport.app_settings")) {
                    // Compared case-insensitively, so "YES" also triggers the redirect.
                    if (settingsFlag.equalsIgnoreCase("yes")) {
                        Intent mainIntent = new Intent(getHostActivity().hostActivity, MainActivity.class);
                        mainIntent.putExtra("req_frag", 37);
                        mainIntent.putExtra("media_id", getHostActivity().pendingMediaId);
                        // CLEAR_TOP reuses an existing MainActivity in the task and drops the
                        // activities above it rather than stacking a new copy.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getHostActivity().startActivity(mainIntent);
                        getHostActivity().finish();
                    }
                }
            }
        }
        /**
         * Returns the enclosing activity, whose fields and methods the receiver uses.
         */
        SplashActivity getHostActivity() {
            return SplashActivity.this;
        }
    }
}
