package app.content;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared helpers of the screens: screen size, analytics screen events, dates and image options.
 */
public final class Constants {

    /** Debug level read before optional logging; blocks guarded by LOG_LEVEL > 1 never run. */
    public static final int LOG_LEVEL = 0;

    public static int getScreenWidth(Context context) {
        // The width is in pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Uses the system density, not the context's: 16 dp at density 2.75 gives 44 px after
        // rounding.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Logs a screen_view event with the screen's name and the class that shows it. */
    public static void logScreenView(FirebaseAnalytics analytics, String screenClass, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /** Rewrites a date from one pattern to another; a value that does not parse is returned as is. */
    public static String formatDate(String value, String inPattern, String outPattern) {
        try {
            // Locale.US keeps digits and month names the same whatever the device locale is.
            return new SimpleDateFormat(outPattern, Locale.US).format(new SimpleDateFormat(inPattern, Locale.US).parse(value));
        } catch (ParseException | NullPointerException e) {
            return value == null ? "" : value;
        }
    }

    /** Image options for remote pictures: the placeholder while loading and when loading fails. */
    public static RequestOptions defaultOptions() {
        return new RequestOptions().placeholder(placeholderRes()).error(placeholderRes());
    }

    public static int placeholderRes() {
        return R.drawable.placeholder_without_logo;
    }
}
