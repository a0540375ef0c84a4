package app.state;

/**
 * Callback that is told when a watched state has changed.
 */
public interface StateListener {

    void onStateChanged();

}
