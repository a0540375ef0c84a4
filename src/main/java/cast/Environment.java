package cast;

/**
 * The scope a tag script function runs in.
 */
public final class Environment {
}
