/*
 * Tells one listener sink that a registered service on the given device is gone, passing along the
 * record's description; a failure to reach the callback is only logged.
 */
package registrar;

import device.Device;
import device.ServiceListener;
import device.Target;
import org.apache.thrift.TException;
import util.CallbackInvoker;
import connection.Log2;

public final class ServiceLostCallback implements CallbackInvoker.Callback {
     public final Device localDevice;
     public final RegistrarService.ServiceRecord serviceRecord;

     public ServiceLostCallback(Device localDevice, RegistrarService.ServiceRecord serviceRecord) {
        this.localDevice = localDevice;
        this.serviceRecord = serviceRecord;
     }

     @Override
     public final void invoke(Object sink) throws TException {
        // The sink must be a ServiceListener.Sink or the cast fails; the third argument is always
        // null.
        ServiceListener.Sink listener = (ServiceListener.Sink)sink;
        Target description = serviceRecord.description;
        listener.notifyLost(localDevice, description, null);
     }

     @Override
     public final void onFailure(int port) {
        Log2.error("RegistrarService", "Failed to connect to callback: " + port, null);
     }
  }
