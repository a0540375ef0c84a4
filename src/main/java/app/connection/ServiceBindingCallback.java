/*
 * Forwards one API's connection result to a ClientConnector that it holds only weakly, so once the
 * connector has been collected every later call does nothing. The callback passes l_2.l a check
 * that the current looper is the owning client's looper. It then holds the connector's lock for
 * the rest of the work. Under that lock a result counts only while checkStep(0) is true: a result
 * whose s() is false goes to reportFailure with this api and autoManage, and continueConnecting
 * runs once isReady is true.
 */
package app.connection;

import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.b_2;
import com.google.android.gms.common.internal.l_2;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;

public final class ServiceBindingCallback implements b_2.c_2 {
    public final com.google.android.gms.common.api.a_2<?> api;
    public final boolean autoManage;
    public final WeakReference<ClientConnector> clientRef;

    @Override
    public final void a(ConnectionResult connectionResult) {
        ClientConnector client = clientRef.get();
        if (client == null) {
            return;
        }
        l_2.l(Looper.myLooper() == client.owner.apiClient.looper, "onReportServiceBinding must be called on the GoogleApiClient handler thread");
        Lock lock = client.lock;
        lock.lock();
        try {
            if (!client.checkStep(0)) {
                return;
            }
            if (!connectionResult.s()) {
                client.reportFailure(connectionResult, this.api, this.autoManage);
            }
            if (client.isReady()) {
                client.continueConnecting();
            }
        } finally {
            // Unlocking in finally releases the lock on the early return and on any exception.
            lock.unlock();
        }
    }

    public ServiceBindingCallback(ClientConnector client, com.google.android.gms.common.api.a_2<?> api, boolean autoManage) {
        this.clientRef = new WeakReference<>(client);
        this.api = api;
        this.autoManage = autoManage;
    }
}
