/*
 * Binds a fragment to a MainHandler on its context's main looper, with a RefreshCallback that
 * receives this holder.
 */
package app.measurement;

public final class HandlerHolder {
    public final FilterHostFragment host;
    public final MainHandler handler;

    public HandlerHolder(FilterHostFragment filterHostFragment) {
        this.host = filterHostFragment;
        this.handler = new MainHandler(filterHostFragment.context.getMainLooper(), new RefreshCallback(this));
    }
}
