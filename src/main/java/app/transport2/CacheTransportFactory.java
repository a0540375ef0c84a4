/*
 * Factory named "cache" that is always enabled and hands out CacheTransport instances instead of
 * real connections. Its options are created lazily with priority 1, so it sorts ahead of factories
 * left at the default priority of 10. Every channel request, plain or secure, returns one static
 * NonAcceptingChannel, created on first use and shared across all instances of this factory.
 */
package app.transport2;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

public final class CacheTransportFactory
        implements TransportFactory {
    public TransportOptions options;

    public static NonAcceptingChannel sharedChannel = null;

    public String getName() {
        return "cache";
    }

    public void start() {
    }

    public void stop() {
    }

    public boolean isEnabled() {
        return true;
    }

    public TransportOptions getOptions() {
        // Built on the first call, and later calls return the same object, so edits to its values
        // persist.
        if (this.options == null) {
            this.options = new TransportOptions();
            this.options.values.put(TransportOptions.Option.PRIORITY, new Integer(1));
        }
        return this.options;
    }

    public int compareTo(ManagedTransport other) {
        TransportOptions myOpts = getOptions();
        TransportOptions otherOpts = other.getOptions();
        // Orders by subtraction. For example, this factory at priority 1 against a factory at the
        // default 10 gives -9, which places this one first.
        return myOpts.getPriority() - otherOpts.getPriority();
    }

    public TTransport openSecureTransport(int version, String thread) {
        return new CacheTransport(thread);
    }

    public TTransport openTransport(int version, String thread) {
        return new CacheTransport(thread);
    }

    public TServerTransport getChannel(int version, String thread) {
        // Version and thread are ignored here. The static field means this one channel is shared
        // by every instance, and TransportManager leaves a NonAcceptingChannel unwrapped.
        if (sharedChannel == null) {
            sharedChannel = new NonAcceptingChannel();
        }
        return sharedChannel;
    }

    public TServerTransport getSecureChannel(int version, String thread) {
        if (sharedChannel == null) {
            sharedChannel = new NonAcceptingChannel();
        }
        return sharedChannel;
    }
}
