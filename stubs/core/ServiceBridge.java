// Stand-in for the measurement service's answer to a binder call (measurement internals, not
// reachable through the served library's public API): a boolean goes back to the caller's
// served bundle receiver.
package core;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzcf;

public final class ServiceBridge {
    public void returnBoolean(zzcf receiver, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("r", value);
        try {
            receiver.zze(bundle);
        } catch (RemoteException e) {
            android.util.Log.w("FA", "Error returning boolean value to wrapper", e);
        }
    }
}
