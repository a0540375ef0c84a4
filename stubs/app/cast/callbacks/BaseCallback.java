// Stand-in for the base callback interface of the same unidentified, unserved library as
// xc.ResultListener; ValueCallback extends it and nothing calls it.
package app.cast.callbacks;

public interface BaseCallback<V> {
}
