package registry;

import app.transport2.CacheTransport;
import app.transport2.ManagedTransport;
import app.transport2.TransportChannel;
import app.transport2.TransportFactory;
import device.Target;
import events.ListenerRegistry;
import provider.HashServicesProvider;
import settings.RemoteSettingsMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform of the device-link layer in this process: the app id, the internal transport
 * factories (by name, such as "cache" and "memory"), the external channels (such as "inet"), the
 * optional features (looked up by class), the listeners and the remote settings. The layer's
 * files name it under several names (a platform, app context and transport registry); their
 * refresh hooks (networkManager, lifecycle, memory, platformManager) are this object.
 */
public final class TransportRegistry {
    /**
     * Volatile, so a platform installed on one thread is seen by getInstance on others.
     */
    private static volatile TransportRegistry instance;

    public final String appId;
    public final Map<String, TransportFactory> transports = new ConcurrentHashMap<String, TransportFactory>();
    public final Map<String, TransportChannel> channels = new ConcurrentHashMap<String, TransportChannel>();
    public final Map<Class<?>, Object> features = new ConcurrentHashMap<Class<?>, Object>();
    public final ListenerRegistry listenerRegistry = new ListenerRegistry();
    public final RemoteSettingsMonitor remoteSettingsMonitor = new RemoteSettingsMonitor();
    public final TransportRegistry networkManager = this;
    public final TransportRegistry lifecycle = this;
    public final TransportRegistry memory = this;
    public final TransportRegistry platformManager = this;
    /**
     * Guarded by this object's monitor through initialize.
     */
    private boolean initialized;

    public TransportRegistry(String appId) {
        this.appId = appId;
        // every platform has a hash services store; this one has no database, so discovery
        // exchanges full service lists
        features.put(HashServicesProvider.class, new HashServicesProvider(null));
    }

    /** Makes registry the platform of this process, replacing any earlier one. */
    public static void install(TransportRegistry registry) {
        instance = registry;
    }

    public static TransportRegistry getInstance() {
        TransportRegistry registry = instance;
        if (registry == null) {
            // Before install, every caller fails here instead of getting null.
            throw new IllegalStateException("The device-link platform is not installed");
        }
        return registry;
    }

    public String getAppId() {
        return appId;
    }

    public void addTransport(TransportFactory factory) {
        // A factory whose name is already registered replaces the earlier one.
        transports.put(factory.getName(), factory);
    }

    public void addChannel(TransportChannel channel) {
        channels.put(channel.getName(), channel);
    }

    /** Starts every transport and channel once; later calls do nothing. */
    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        // Set first: if a start throws, later calls do not retry, and the transports after it stay
        // unstarted.
        initialized = true;
        // Transports are started before channels. The maps give no fixed order within each group.
        for (ManagedTransport transport : transports.values()) {
            transport.start();
        }
        for (ManagedTransport channel : channels.values()) {
            channel.start();
        }
    }

    /** Called before the transports are looked at: starts them on first use. */
    public void refresh() {
        initialize();
    }

    /** The internal factory of that name when it is enabled, else null. The first argument is unused. */
    public TransportFactory findTransport(Target service, String name) {
        // A null name gives null here, because a ConcurrentHashMap lookup with a null key would
        // throw.
        TransportFactory factory = name == null ? null : transports.get(name);
        // A registered but disabled factory counts as absent.
        return factory != null && factory.isEnabled() ? factory : null;
    }

    /**
     * The factory to reach service on medium; a service whose handler is in this process is
     * reached on the "cache" channel instead.
     */
    public TransportFactory getFactory(Target service, String medium) {
        // A local handler is reached over "cache" only when that factory is registered and
        // enabled; otherwise medium is used.
        if (service != null && service.sid != null && CacheTransport.store.containsKey(service.sid) && findTransport(service, "cache") != null) {
            return findTransport(service, "cache");
        }
        return findTransport(service, medium);
    }

    /** The internal channel used when none is named: "memory" when registered, else "cache". */
    public String getDefaultChannelName() {
        // Decided by the transports map, not by channels.
        return transports.containsKey("memory") ? "memory" : "cache";
    }

    public TransportChannel getChannel(String name) {
        return name == null ? null : channels.get(name);
    }

    public boolean hasFeature(Class<?> type) {
        return features.containsKey(type);
    }

    public <T> T getFeature(Class<T> type) {
        // type.cast checks the stored object: an absent feature gives null, and one stored under
        // the wrong class throws ClassCastException.
        return type.cast(features.get(type));
    }

    /** A provider of the platform (such as its hash services store) is a feature looked up by class. */
    public <T> T getProvider(Class<T> type) {
        return getFeature(type);
    }

    public RemoteSettingsMonitor getRemoteSettingsMonitor() {
        return remoteSettingsMonitor;
    }
}
