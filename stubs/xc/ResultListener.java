// Stand-in for a callback interface of a library that is not identified and not served (its
// minified package is "xc"); ResultCallback extends it and nothing calls it.
package xc;

public interface ResultListener<T, V> {
}
