// Stand-in for the Tag Manager v4 service as the container manager calls it (Tag Manager, not
// served): reset() drops what the service holds.
package measurement;

import android.os.RemoteException;

public interface TagService {
    void reset() throws RemoteException;
}
