package server;

import app.transport2.TransportFactory;
import device.Target;
import org.apache.thrift.TProcessor;

/**
 * What WpServer hosts: a processor with its description, the channels it takes, and its handler
 * for in-process ("cache") callers.
 */
public interface ServerProcessor {
    /** 1: served on every channel; 2: not served on factory's channel; other: the default rule. */
    int getChannelSupport(TransportFactory factory);

    /** The transport version of the processor's channels. */
    int getTransportConfig();

    /**
     * The object that in-process callers use directly instead of going through a transport.
     */
    Object getLocalHandler();

    Target getDescription();

    /**
     * Serves the calls that arrive over the processor's channels.
     */
    TProcessor getProcessor();

    void prepare();

    void onServerStarted();

    void onServerStopped();
}
