/*
 * Joins a value callback and a result listener into one type and adds a release step.
 */
package app.cast.callbacks;

import xc.ResultListener;

public interface ResultCallback<T, V> extends ValueCallback<V>, ResultListener<T, V> {
    void release();
}
