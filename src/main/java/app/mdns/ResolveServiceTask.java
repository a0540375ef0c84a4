/*
 * Runnable queued by the listener's serviceAdded that asks the manager's jmDNS session to resolve
 * one service name; with jmDNS, the answer comes back as a serviceResolved callback.
 */
package app.mdns;

import connection.Log2;

public final class ResolveServiceTask implements Runnable {

    public final JmdnsManager manager;
    public final String serviceType;
    public final String serviceName;
    public final String subtype;

    @Override
    public final void run() {
        JmdnsManager mgr = manager;
        // The enabled flag is read when the task runs, so a request queued before the manager was
        // disabled is dropped.
        if (mgr.enabled) {
            JmdnsManager.Session session = mgr.session;
            // The subtype appears only in this log line; it is not part of the resolve request.
            Log2.info("JmdnsManager", String.format(
                    "Requesting to resolve service Service Type: %s Service Name: %s Subtype: %s",
                    new Object[]{serviceType, serviceName, subtype}), null);
            session.jmdns.requestServiceInfo(
                    this.serviceType, this.serviceName);
            return;
        }
    }

    public ResolveServiceTask(JmdnsManager manager, String serviceType,
                              String serviceName, String subtype) {
        this.manager = manager;
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.subtype = subtype;
    }
}
