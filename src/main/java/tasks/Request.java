package tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * One measurement to deliver: once submitted, each of its UriRequest callbacks processes it.
 */
public final class Request {
    public boolean submitted;
    public final List<UriRequest> callbacks = new ArrayList<>();
}
