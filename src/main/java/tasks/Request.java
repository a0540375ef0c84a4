package tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One measurement to deliver: once submitted, each of its UriRequest callbacks processes it.
 */
public final class Request {
    public boolean submitted;
    public final List<UriRequest> callbacks = new ArrayList<>();
    public final Tracker tracker;
    /**
     * Holds at most one part per type, each made on first request.
     */
    public final Map<Class<?>, Object> components = new HashMap<>();

    public Request(Tracker tracker) {
        this.tracker = tracker;
    }

    /** The part of the given type, made on first use. */
    public <T> T getComponent(Class<T> type) {
        // The type needs an accessible no-argument constructor. Any reflective failure is rethrown
        // as IllegalArgumentException, and nothing is cached for that type.
        Object part = components.get(type);
        if (part == null) {
            try {
                part = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            components.put(type, part);
        }
        return type.cast(part);
    }
}
