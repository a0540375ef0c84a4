/*
 * Immutable snapshot of four link states, fixed by the constructor; toString prints every flag for
 * logs.
 */
package connection;

/**
 * A change of the network: which links are up.
 */
public final class NetworkEvent {
    /**
     * The constructor ties no flag to another, so wifiConnected may be true while connected is
     * false.
     */
    public final boolean connected;
    public final boolean internetConnected;
    public final boolean wifiConnected;
    public final boolean bluetoothEnabled;

    public NetworkEvent(boolean connected, boolean internetConnected, boolean wifiConnected, boolean bluetoothEnabled) {
        this.connected = connected;
        this.internetConnected = internetConnected;
        this.wifiConnected = wifiConnected;
        this.bluetoothEnabled = bluetoothEnabled;
    }

    @Override
    public String toString() {
        return "NetworkEvent(connected=" + connected + ", internet=" + internetConnected + ", wifi=" + wifiConnected + ", bluetooth=" + bluetoothEnabled + ")";
    }
}
