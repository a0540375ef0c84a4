// Stand-in for the app's custom evaluator as the Tag Manager v5 runtime reaches it, across a binder
// (Tag Manager, not served).
package tagmanager;

import android.os.RemoteException;

import java.util.Map;

public interface CustomEvaluatorProxy {
    Object evaluate(String name, Map arguments) throws RemoteException;
}
