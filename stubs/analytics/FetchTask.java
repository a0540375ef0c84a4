// Stand-in for the Firebase measurement runtime's fetch call to the measurement service
// (measurement internals, not reachable through the served library's public API): the value of the
// type asked for is set in the reference and the waiting caller is woken.
package analytics;

import java.util.concurrent.atomic.AtomicReference;

public final class FetchTask implements Runnable {
    final ServiceClient client;
    final AtomicReference<String> ref;
    final String origin;
    final String type;
    final RequestContext context;

    @SuppressWarnings("unchecked")
    public FetchTask(ServiceClient client, AtomicReference ref, String origin, String type, RequestContext context) {
        this.client = client;
        this.ref = ref;
        this.origin = origin;
        this.type = type;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (ref) {
            ref.set(client.serviceValues.get(type));
            ref.notifyAll();
        }
    }
}
