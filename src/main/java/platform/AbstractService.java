package platform;

import app.transport2.TransportFactory;
import device.Target;
import org.apache.thrift.TProcessor;
import server.ServiceProcessor;

import java.util.List;

/**
 * Base of a service of the layer that WpServer hosts: the service gives its description, its
 * handler, its processor and its listener types; the server starts it once it serves and stops it
 * when it stopped.
 */
public abstract class AbstractService implements ServiceProcessor {
    public List<String> supportedChannels;

    public abstract void start();

    public abstract void stop();

    public abstract void flush();

    public abstract Target defaultTarget();

    public abstract Class<?>[] listenerTypes();

    public abstract Object owner();

    public abstract TProcessor factory();

    /** The layer's own services are served on every internal channel, "cache" included. */
    public int getChannelSupport(TransportFactory factory) {
        // The same answer, 1, for every factory.
        return 1;
    }

    public int getTransportConfig() {
        return 0;
    }

    public Object getLocalHandler() {
        // These getters pass through to owner(), defaultTarget() and factory(), so a subclass
        // implements only the abstract methods.
        return owner();
    }

    public Target getDescription() {
        return defaultTarget();
    }

    public TProcessor getProcessor() {
        return factory();
    }

    public void prepare() {
    }

    public void onServerStarted() {
        // The service starts only here, once the server serves, and not when it is constructed.
        start();
    }

    public void onServerStopped() {
        stop();
    }

    public void setSupportedChannels(List<String> channels) {
        this.supportedChannels = channels;
    }
}
