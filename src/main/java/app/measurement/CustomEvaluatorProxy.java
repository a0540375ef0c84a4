package app.measurement;

import android.os.RemoteException;

import java.util.HashMap;

/**
 * The tag manager part that was merged into app.remote.ServiceStub: a custom evaluator that
 * forwards each evaluation to the evaluator's proxy.
 */
public final class CustomEvaluatorProxy implements p3_2 {

    public final Object target;

    /**
     * Builds the evaluator proxy role; h casts target back to x1_2.
     */
    public CustomEvaluatorProxy(x1_2 evaluator) {
        this.target = evaluator;
    }

    /**
     * Forwards a custom evaluation to the proxy held in the evaluator's d field. A RemoteException
     * is logged and turned into null, so callers cannot tell a failed call from a null result.
     */
    @Override
    public final Object h(String name, HashMap arguments) {
        try {
            return ((x1_2) target).d.y(name, arguments);
        } catch (RemoteException e) {
            e8.a_2.C0("Error calling customEvaluator proxy:" + e.getMessage());
            return null;
        }
    }
}
