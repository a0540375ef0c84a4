// Stand-in for the Firebase measurement runtime's "default event parameters" service call
// (measurement internals, not reachable through the served library's public API).
package measurement;

import android.os.Bundle;

public final class BundleTask implements Runnable {
    public final SpecialValue client;
    public final ConsentRecord record;
    public final Bundle parameters;

    public BundleTask(SpecialValue client, ConsentRecord record, Bundle parameters) {
        this.client = client;
        this.record = record;
        this.parameters = new Bundle(parameters);
    }

    @Override
    public void run() {
        client.resetTimeout();
    }
}
