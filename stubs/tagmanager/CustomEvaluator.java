// Stand-in for the Tag Manager v5 runtime's custom evaluator (Tag Manager, not served): what a
// loaded container calls to run a function that the app provides.
package tagmanager;

import java.util.HashMap;

public interface CustomEvaluator {
    Object evaluate(String name, HashMap arguments);
}
