// Stand-in for the Google Analytics v4 client's client-id part of a measurement
// (play-services-analytics, not served).
package measurement;

public final class ClientInfo {
    public String clientId;
    public String adId;
    public boolean adTrackingEnabled;
}
