// Stand-in for the tag runtime's error log (Tag Manager, not served): an error with its exception
// goes to the platform log and is kept, in order, for the process.
package reporting;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReporter {
    public static final List<String> errors = new ArrayList<>();

    private ErrorReporter() {
    }

    public static void logError(String msg, Throwable t, Context context) {
        synchronized (errors) {
            errors.add(msg + t);
        }
        Log.e("GoogleTagManager", msg, t);
    }
}
