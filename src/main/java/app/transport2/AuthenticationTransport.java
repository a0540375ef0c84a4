package app.transport2;

/**
 * A transport that can authenticate its connections; whether it does is its setting.
 */
public interface AuthenticationTransport {
    /**
     * A setting of the transport, not whether a given connection did authenticate.
     */
    boolean isAuthenticationEnabled();
}
