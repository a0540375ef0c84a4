// Stand-in for a decoded tag container resource (Tag Manager, not served): the value decoded.
package app.measurement;

public final class DecodedMessage {
    public final Object value;

    public DecodedMessage(Object value) {
        this.value = value;
    }
}
