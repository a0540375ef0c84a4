/*
 * Callback tied to a Uri, and Action skips repeats of an equal Uri.
 */
package tasks;

import android.net.Uri;

public interface UriRequest {
    Uri getUri();

    void process(Request request);
}
