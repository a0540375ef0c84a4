// Stand-in for the handler class that the tag runtime's dispatch holder makes (Tag Manager, not
// served): a plain Handler on the given looper with the given callback.
package app.measurement;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {
    public MainHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
