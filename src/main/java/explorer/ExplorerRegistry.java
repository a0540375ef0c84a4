package explorer;

import registrar.DeviceService;
import registry.TransportRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The explorers of this process, by explorer type.
 */
public final class ExplorerRegistry {
    private static final ExplorerRegistry instance = new ExplorerRegistry();

    /**
     * A concurrent map, so explorers can be added and looked up from several threads without a
     * lock.
     */
    public final Map<String, DeviceService> explorers = new ConcurrentHashMap<String, DeviceService>();

    /**
     * The one registry, built when the class loads.
     */
    public static ExplorerRegistry getInstance() {
        return instance;
    }

    /** The platform of this process. */
    public static TransportRegistry getTransportRegistry() {
        return TransportRegistry.getInstance();
    }
}
