/*
 * Declares an empty abstract generic class with type parameters A and L and no members.
 */
package app.connection;

public abstract class CallbackHolder<A, L> {}
