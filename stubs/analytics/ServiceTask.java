// Stand-in for the Firebase measurement runtime's "get app instance id" service call (measurement
// internals, not reachable through the served library's public API): the id goes back to the
// caller's served bundle receiver under "r".
package analytics;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.measurement.zzcf;

public final class ServiceTask implements Runnable {
    final SpecialValue client;
    final SessionInfo session;
    final zzcf receiver;

    public ServiceTask(SpecialValue client, SessionInfo session, zzcf receiver) {
        this.client = client;
        this.session = session;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("r", client.appInstanceId);
        try {
            receiver.zze(bundle);
        } catch (RemoteException e) {
            Log.w("FA", "Failed to get app instance id", e);
        }
    }
}
