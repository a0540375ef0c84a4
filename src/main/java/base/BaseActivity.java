package base;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.content.Constants;

/**
 * Base of the app's activities. AppCompat, because the screens use material widgets such as
 * TabLayout; the one own member reports a screen view to analytics.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void firebaseScreenEvent(String screenName) {
        // The simple class name goes with the screen name, so each subclass reports under its own
        // name.
        Constants.logScreenView(FirebaseAnalytics.getInstance(this), getClass().getSimpleName(), screenName);
    }
}
