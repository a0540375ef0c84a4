package cast;

import app.measurement.Value;
import java.util.HashMap;

/**
 * The scope a tag script function runs in: the variables by name.
 */
public final class Environment {
    private final HashMap<String, Value<?>> variables = new HashMap<>();

    public boolean contains(String name) {
        return variables.containsKey(name);
    }

    /**
     * Null both for an undeclared name and for a name declared with null; contains tells them
     * apart.
     */
    public Value<?> lookup(String name) {
        return variables.get(name);
    }

    public void declare(String name, Value<?> value) {
        variables.put(name, value);
    }

    // Assigns to a declared variable.
    public void set(String name, Value<?> value) {
        variables.put(name, value);
    }
}
