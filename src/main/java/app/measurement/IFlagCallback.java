/*
 * Binder interface declaring one remote call that takes a string and a boolean.
 */
package app.measurement;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFlagCallback extends IInterface {
    void setConsent(String str, boolean bl) throws RemoteException;
}
