/*
 * Builds a fixed user-agent string once, at construction, from the OS release, the default locale,
 * the device model and the build id. It also keeps the application context, the given owner and a
 * Callback cache for later use.
 */
package app.measurement;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import tagmanager.RuntimeOwner;
import collection.Callback;

public final class UserAgentProvider {

    public final Callback cache;
    public final Context appContext;
    public final RuntimeOwner lifecycleOwner;
    public final String userAgent;

    public UserAgentProvider(final Context context, final RuntimeOwner lifecycleOwner) {
        this.cache = new Callback(0);
        // Keeping the application context means a shorter-lived context passed in is not retained.
        this.appContext = context.getApplicationContext();
        this.lifecycleOwner = lifecycleOwner;
        final String release = Build.VERSION.RELEASE;
        String s = null;
        final Locale default1 = Locale.getDefault();
        // The locale part is the lowercase language plus "-" and the lowercase country when one is
        // set, for example "en-us". With no language, s stays null and the format writes "null" in
        // its place.
        if (default1 != null && default1.getLanguage() != null && default1.getLanguage().length() != 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(default1.getLanguage().toLowerCase());
            if (default1.getCountry() != null && default1.getCountry().length() != 0) {
                sb.append("-").append(default1.getCountry().toLowerCase());
            }

            s = sb.toString();
        }

        // String.format without a Locale uses the device's default locale.
        this.userAgent = String.format("%s/%s (Linux; U; Android %s; %s; %s Build/%s)", "GoogleTagManager", "5.06", release, s, Build.MODEL, Build.ID);
    }
}
