package app.holder;

/**
 * Makes the value a SingletonHolder shares.
 */
public interface Creator<R> {
}
