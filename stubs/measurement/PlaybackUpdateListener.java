// Stand-in for the Tag Manager v4 service connection (Tag Manager, not served): the service, when
// bound.
package measurement;

public final class PlaybackUpdateListener {
    public TagService service;

    public boolean isConnected() {
        return service != null;
    }
}
