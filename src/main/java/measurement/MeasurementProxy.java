package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.Map;

/**
 * The measurement service as the tag runtime reaches it, across a binder.
 */
public interface MeasurementProxy {
    /**
     * Each call crosses a binder, so a failure on the far side comes back as RemoteException.
     */
    Map<String, Object> fetchValues() throws RemoteException;

    void logEvent(long timestamp, Bundle params, String origin, String name) throws RemoteException;
}
