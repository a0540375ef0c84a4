// Stand-in for the Google Analytics v4 client's client id store (play-services-analytics, not
// served): one random id per store, made on first use.
package measurement;

import java.util.UUID;

public final class ClientIdProvider {
    private String clientId;

    public synchronized String getClientId() {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().toLowerCase(java.util.Locale.ROOT);
        }
        return clientId;
    }
}
