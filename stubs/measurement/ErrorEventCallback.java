// Stand-in for the Firebase measurement runtime's error-event callback (measurement internals, not
// reachable through the served library's public API): where an error of an app id is reported as
// an "_err" event.
package measurement;

import android.os.Bundle;

public interface ErrorEventCallback {
    void onErrorEvent(String appId, Bundle params);
}
