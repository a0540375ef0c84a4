package cast;

/**
 * Sends a media command's message for its channel.
 */
public interface ResultHolder {
}
