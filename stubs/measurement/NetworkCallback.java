// Stand-in for the Firebase measurement runtime's network callback (measurement internals, not
// reachable through the served library's public API): the answer to one network request.
package measurement;

import java.util.Map;

public interface NetworkCallback {
    void onResponse(String url, int code, Throwable error, byte[] body, Map headers);
}
