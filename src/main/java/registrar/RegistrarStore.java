package registrar;

import device.Target;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data exporters of this process: each exporter with the data providers it exports, and each
 * provider with its exporter.
 */
public final class RegistrarStore {
    /**
     * Null until set; getDataExporterFor then finds no exporter.
     */
    public static RegistrarStore instance;

    public final int kind;
    /**
     * Concurrent maps, so both can be read while exporters are added.
     */
    public final Map<Target, List<String>> providersByExporter = new ConcurrentHashMap<Target, List<String>>();
    public final Map<String, Target> exporterByProvider = new ConcurrentHashMap<String, Target>();

    public RegistrarStore(int kind) {
        this.kind = kind;
    }
}
