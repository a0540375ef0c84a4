// Stand-in for the tag runtime's dispatch service (Tag Manager, not served), the host of
// HandlerHolder: start() queues the first periodic refresh message on the main looper; each refresh
// dispatches the hits stored so far; while busy, no next refresh is queued.
package app.measurement;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FilterHostFragment {
    public static final Object TOKEN = new Object();

    public final Context context;
    public final HandlerHolder holder;
    public final List<String> stored = new ArrayList<>();
    public final List<String> dispatched = new ArrayList<>();
    public boolean busy;

    public FilterHostFragment(Context context) {
        this.context = context;
        this.holder = new HandlerHolder(this);
    }

    public void start(long delayMs) {
        holder.handler.sendMessageDelayed(holder.handler.obtainMessage(1, TOKEN), delayMs);
    }

    public void update() {
        dispatched.addAll(stored);
        stored.clear();
    }

    public boolean isBusy() {
        return busy;
    }
}
