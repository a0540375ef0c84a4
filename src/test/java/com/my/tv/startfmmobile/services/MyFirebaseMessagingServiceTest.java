/*
 * Checks how MyFirebaseMessagingService handles incoming messages and tokens, using Robolectric's
 * shadow notification manager and pending intents. A message whose data names a channel, show and
 * video posts a notification, and its content intent opens MainActivity with extras taken from
 * that data. A message with an adjust_purpose key posts nothing. A new token is expected to reach
 * Adjust's own preferences.
 */
package com.my.tv.startfmmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.my.tv.startfmmobile.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A data message becomes a notification that opens the screen the data names; an attribution message posts none. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException on
     * keyValues[i + 1].
     */
    private static RemoteMessage message(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(data);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void videoMessageNotifiesAndOpensThatVideo() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("channel_id", "144", "show_id", "7", "video_id", "5", "title", "Goal", "body", "Watch now"));

        // Reads the notification posted under id 0.
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("Goal", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the Intent that the PendingIntent wraps, so its target and extras
        // can be checked.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(19, opens.getIntExtra("req_frag", -1));
        assertEquals("5", opens.getStringExtra("media_id"));
        assertTrue(opens.getBooleanExtra("from_notification", false));
    }

    @Test
    public void attributionMessagePostsNoNotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The adjust_purpose key is enough to suppress the notification, even though a title is
        // present.
        service.onMessageReceived(message("adjust_purpose", "uninstall detection", "title", "x"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void newTokenGoesToAdjust() throws InterruptedException {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-1");
        // Adjust keeps a token that arrives before it is started in its own preferences
        SharedPreferences adjust = RuntimeEnvironment.getApplication().getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE);
        // Polls up to 50 times at 20 ms, about one second, because the token may be written off
        // the calling thread.
        for (int i = 0; i < 50 && adjust.getString("push_token", null) == null; i++) Thread.sleep(20);
        assertEquals("token-1", adjust.getString("push_token", null));
    }
}
