package cast;

/**
 * The data a receiver's reply carries to the completed request's callback.
 */
public interface RequestPayload {
}
