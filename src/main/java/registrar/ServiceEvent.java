/*
 * Carries one found service, its device and the explorer that saw it, and tells a listener's sink
 * of it; CallbackConnectionCache.invoke runs it and calls onFailure when the sink is missing or
 * the call throws.
 */
package registrar;

import connection.Log2;
import device.Device;
import device.ServiceListener;
import device.Target;
import org.apache.thrift.TException;
import util.CallbackInvoker;

/**
 * Tells a service listener that a service was found on a device by an explorer.
 */
public final class ServiceEvent implements CallbackInvoker.Callback {
    public final Device device;
    public final Target description;
    public final String explorerId;

    public ServiceEvent(Device device, Target description, String explorerId) {
        this.device = device;
        this.description = description;
        this.explorerId = explorerId;
    }

    /**
     * A handler that is not a ServiceListener.Sink fails the cast, and that exception goes to
     * onFailure.
     */
    @Override
    public final void invoke(Object sink) throws TException {
        ((ServiceListener.Sink) sink).notifyAdded(device, description, explorerId);
    }

    @Override
    public final void onFailure(int code) {
        // Only logs the failure code; the event is not sent again.
        Log2.error("RegistrarService", "Failed to connect to callback: " + code, null);
    }
}
