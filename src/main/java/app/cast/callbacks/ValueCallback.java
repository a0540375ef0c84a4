/*
 * Narrows BaseCallback to values of type V without adding any members.
 */
package app.cast.callbacks;

public interface ValueCallback<V> extends BaseCallback<V> {
}
