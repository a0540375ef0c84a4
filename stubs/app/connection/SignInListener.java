// Stand-in for the listener that play-services-base's sign-in coordinator reports to (served, but
// internal and package-private).
package app.connection;

public interface SignInListener {
}
