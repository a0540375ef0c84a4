/*
 * Holds one shared DefaultImpl, a Creator that declares no members of its own.
 */
package app.holder;

public final class SingletonHolder<R> {

  public static final DefaultImpl instance = new DefaultImpl<>();

  public static final class DefaultImpl<R> implements Creator<R> {
  }
}
