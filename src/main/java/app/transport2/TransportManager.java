/*
 * Static helpers that pick and assemble transports for a Target. createChannel gets a server
 * channel from a given factory, secure or plain according to the target's SECURE_CHANNEL flag, and
 * may wrap a plain one in BridgeServerTransport. It then wraps anything that is not already a
 * WrappingTransport or NonAcceptingChannel, either in a secure transport from the registry's
 * Connection feature or in a WhisperLinkServerTransport. connectTransport finds a factory by
 * medium, falling back to the registry's enabled, non-blacklisted factories ordered by priority.
 * It returns the opened client transport with the factory's name, or null if no factory is found.
 * Both methods clamp a negative version to 0.
 */
package app.transport2;

import util.EnumFlags;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import connection.Log2;
import device.AccessLevel;
import device.ChannelFeatures;
import device.ServiceFlags;
import device.Target;
import org.apache.thrift.transport.TServerTransport;
import registry.TransportRegistry;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import util.ValueUtils;

public final class TransportManager {
    public static TServerTransport createChannel(Target p_chan, TransportFactory factory, int version)
            throws TTransportException {
        // Negative versions become 0, so -1 reaches the factory as 0. Other values pass through
        // unchanged.
        int ver = (version < 0) ? 0 : version;
        TServerTransport channel;

        if (EnumFlags.isSet(p_chan.security, ChannelFeatures.SECURE_CHANNEL)) {
            channel = factory.getSecureChannel(ver, p_chan.sid);
        } else {
            channel = factory.getChannel(ver, p_chan.sid);

            // Bridging needs both the BIT_2 service flag and ANY access. Otherwise the plain
            // channel goes on to the generic wrapping below.
            boolean openChannel = EnumFlags.isSet(p_chan.flags, ServiceFlags.BIT_2) &&
                    EnumFlags.isSet(p_chan.accessLevel, AccessLevel.ANY);

            if (openChannel) {
                channel = new BridgeServerTransport(channel);
            }
        }

        // Wrapping is skipped when a layer already exists: BridgeServerTransport and
        // WhisperLinkServerTransport are WrappingTransports, and a NonAcceptingChannel yields no
        // connections to wrap. Channels from getSecureChannel also reach this check.
        if (!(channel instanceof WrappingTransport ||
                channel instanceof NonAcceptingChannel)) {
            if (EnumFlags.isSet(p_chan.security, ChannelFeatures.SECURE_TRANSPORT)) {
                if (TransportRegistry.getInstance().hasFeature(Connection.class)) {
                    Connection con = (Connection) TransportRegistry.getInstance()
                            .getFeature(Connection.class);
                    channel = con.getServerTransport(channel, factory.getName());
                } else {
                    // A secure transport requires the Connection feature. Without it, channel
                    // creation fails rather than using the plain wrapper.
                    throw new TTransportException("Secure TTransport not supported");
                }
            } else {
                channel = new WhisperLinkServerTransport(channel, factory.getName(), 0);
            }
        }

        return channel;
    }

    public static TransportResult connectTransport(Target p_chan, String medium, int version,
                                                   HashSet<String> blacklist) {
        int ver = (version < 0) ? 0 : version;
        TransportRegistry registry = TransportRegistry.getInstance();
        TransportFactory factory;

        // An empty medium selects the memory transport, whose registry entry is initialized before
        // the lookup.
        if (ValueUtils.isEmpty(medium)) {
            TransportRegistry.getInstance().memory.initialize();
            medium = "memory";
        }
        factory = registry.getFactory(p_chan, medium);

        if (factory == null) {
            // Fall back to the enabled, non-blacklisted factory with the lowest priority value
            TreeSet<ManagedTransport> ota = new TreeSet<ManagedTransport>();
            Collection<TransportFactory> values = TransportRegistry.getInstance().transports.values();
            Iterator<TransportFactory> iter = values.iterator();

            while (iter.hasNext()) {
                ManagedTransport mtransport = (TransportFactory) iter.next();
                boolean okok = false;

                if (mtransport != null) {
                    // blacklist is read only on this fallback path, so it must be non-null
                    // whenever getFactory returns null.
                    if (mtransport.isEnabled() && !blacklist.contains(mtransport.getName())) {
                        okok = true;
                    }

                }

                if (okok) {
                    // The TreeSet orders by ManagedTransport.compareTo and drops elements that
                    // compare equal, so of two factories with the same priority only the first one
                    // added stays. For example, factories at priorities 1 and 10 yield the
                    // priority-1 factory.
                    ota.add(mtransport);
                }
            }

            Iterator<ManagedTransport> iters = ota.iterator();

            if (iters.hasNext()) {
                factory = (TransportFactory) iters.next();
            }
        }

        if (factory == null) {
            Log2.error("TTransportManager",
                    "Unable to get internal transport, channel factory is null",
                    null);
            return null;
        }

        TTransport ret;
        if (EnumFlags.isSet(p_chan.security, ChannelFeatures.SECURE_CHANNEL)) {
            ret = factory.openSecureTransport(ver, p_chan.sid);
        } else {
            ret = factory.openTransport(ver, p_chan.sid);
        }

        // The returned name identifies the factory actually used, which after the fallback can
        // differ from the requested medium.
        return new TransportResult(ret, factory.getName(), null);
    }

    public static final class TransportResult {
        public final TTransport transport;

        public final String name;

        public TransportResult(TTransport transport, String name, String detail) {
            super();
            this.transport = transport;
            this.name = name;
        }
    }
}
