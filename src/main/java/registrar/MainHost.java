package registrar;

import connection.Log2;
import device.ServiceListener;
import org.apache.thrift.TException;
import util.CallbackInvoker;

/**
 * Tells a service listener that an explorer has searched: the services it found were reported.
 */
public final class MainHost implements CallbackInvoker.Callback {
    public final DeviceService explorer;

    public MainHost(DeviceService explorer) {
        this.explorer = explorer;
    }

    /**
     * sink must be a ServiceListener.Sink, or the cast throws. CallbackConnectionCache.invoke
     * catches that and calls onFailure(-1).
     */
    @Override
    public final void invoke(Object sink) throws TException {
        ((ServiceListener.Sink) sink).notifySearchComplete(explorer.getExplorerType());
    }

    @Override
    public final void onFailure(int code) {
        Log2.error("RegistrarService", "Failed to connect to callback: " + code, null);
    }
}
