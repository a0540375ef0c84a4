// Stand-in for the remote measurement service interface (measurement internals, not reachable
// through the served library's public API): the calls the jobs send to it.
package measurement;

import android.os.RemoteException;

public interface ConsentSink {
    void setCurrentScreen(long id, String name, String className, String packageName) throws RemoteException;

    void sendConsentSettings(ConsentRecord record) throws RemoteException;
}
