// Stand-in for the Google Analytics v4 client's stored configuration (play-services-analytics, not
// served): the campaign window attached to hits ("_m"), one day long.
package analytics;

public final class ConfigStore {
    public final DeliveryWindow deliveryWindow;

    public ConfigStore(PreferenceStore store) {
        this.deliveryWindow = new DeliveryWindow(store, "monitoring", 86400000L);
    }
}
