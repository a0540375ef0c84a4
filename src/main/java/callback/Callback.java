package callback;

/**
 * Listener handed to WhisperlinkConfigParser.
 */
public interface Callback {
}
