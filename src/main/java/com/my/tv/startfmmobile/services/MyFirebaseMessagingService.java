/*
 * Handles incoming push messages: it reads routing ids and display text from the data payload and
 * picks a target screen with the same priority rules as SplashActivity. Unless adjust_purpose is
 * set, it posts a notification whose tap opens MainActivity with those extras. onNewToken passes
 * each new registration token to the Adjust SDK.
 */
package com.my.tv.startfmmobile.services;

import ae.admedia.ADMCSport.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.my.tv.startfmmobile.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * These fields are overwritten by every message, so they only hold the latest payload.
     */
    public String channel_id, show_id, season_id, video_id, title, body, adjust_purpose;
    // shows a notification that opens the screen matching the message data
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data payload produce no notification.
        if (remoteMessage.getData().size() > 0) {

            // Missing keys give null, which TextUtils.isEmpty treats the same as an empty string.
            channel_id = remoteMessage.getData().getOrDefault("channel_id", null);
            String category_id = remoteMessage.getData().getOrDefault("category_id", null);
            show_id = remoteMessage.getData().getOrDefault("show_id", null);
            season_id = remoteMessage.getData().getOrDefault("season_id", null);
            video_id = remoteMessage.getData().getOrDefault("video_id", null);
            String audio_id = remoteMessage.getData().getOrDefault("audio_id", null);
            String news_id = remoteMessage.getData().getOrDefault("news_id", null);
            String event_id = remoteMessage.getData().getOrDefault("event_id", null);
            title = remoteMessage.getData().getOrDefault("title", null);
            body = remoteMessage.getData().getOrDefault("body", null);
            adjust_purpose = remoteMessage.getData().getOrDefault("adjust_purpose", null);
            String mediaId;
            int reqFrag;
            // E.g. video_id "" with show_id absent and channel_id "7" gives mediaId "7" and
            // reqFrag 35.
            if (!TextUtils.isEmpty(video_id) && !video_id.equalsIgnoreCase("null")) {
                mediaId = video_id;
                reqFrag = 19;
            } else if ((!TextUtils.isEmpty(show_id) && !show_id.equalsIgnoreCase("null")
                    && !TextUtils.isEmpty(season_id) && !season_id.equalsIgnoreCase("null"))
                    ||  (!TextUtils.isEmpty(show_id) && !show_id.equalsIgnoreCase("null"))){
                mediaId = show_id;
                reqFrag = 13;
            } else if (!TextUtils.isEmpty(channel_id) && !channel_id.equalsIgnoreCase("null")) {
                mediaId = channel_id;
                reqFrag = 35;
            } else {
                mediaId = null;
                reqFrag = 6;
            }
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("media_id", mediaId);
            intent.putExtra("is_radio", season_id);
            intent.putExtra("req_frag", reqFrag);
            intent.putExtra("data_type", 6);
            intent.putExtra("from_notification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A non-empty adjust_purpose suppresses the notification.
        if (TextUtils.isEmpty(adjust_purpose)) {
            // With a fixed request code of 0, FLAG_UPDATE_CURRENT replaces the extras of any
            // existing pending intent, ONE_SHOT lets it fire once, and IMMUTABLE stops the extras
            // from being changed after creation.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            // On Android O and later this id must match the channel created below, or the
            // notification is not shown.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel that already exists does not reset its settings, so repeating
                // this for every message is harmless.
                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
        }
    }

    @Override
    public final void onNewToken(String registrationToken) {
        // For sending registrationToken token to adjust
        Adjust.setPushToken(registrationToken, this);
    }
}
