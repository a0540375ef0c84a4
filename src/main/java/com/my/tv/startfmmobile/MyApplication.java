package com.my.tv.startfmmobile;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import app.net.PrefsStore;

/**
 * The application: holds the one preferences store and the page-tracking session client, and
 * sets up Firebase, which the splash (messaging topics) and the screens (analytics) use.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** Page-tracking hook fed by AppUtils.forwardSession. */
    public final SessionClient sessionClient = new SessionClient();

    private PrefsStore preferences;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works from here on; before onCreate it returns null.
        instance = this;
        preferences = new PrefsStore(this);
        // No google-services configuration is bundled: Firebase gets its options here, with
        // placeholder project values.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setProjectId("placeholder-project")
                    .setApiKey("placeholder-api-key")
                    .setGcmSenderId("000000000000")
                    .build());
        }
    }

    /**
     * All four getters return the same store.
     */
    public PrefsStore getPreferences() {
        return preferences;
    }

    public PrefsStore getPrefs() {
        return preferences;
    }

    public PrefsStore getUserSession() {
        return preferences;
    }

    public PrefsStore getPrefsHelper() {
        return preferences;
    }

    /** Session of the page-tracking service: keeps the page last reported; it starts once ready. */
    public static final class SessionClient {
        /**
         * Holds only the last page reported; each setUrl overwrites it.
         */
        public String url;
        /**
         * Only start could make this true, and start does nothing.
         */
        public boolean ready;

        public void setUrl(String url) {
            this.url = url;
        }

        public void start() {
            // nothing to send to: no tracking service is configured, so the session never gets ready
        }
    }
}
