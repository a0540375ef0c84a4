package provider;

import database.DatabaseHolder;

/**
 * The platform's store of service lists by the hash that devices advertise (table hashservices).
 * A platform without that store holds none, and discovery then exchanges full service lists.
 */
public final class HashServicesProvider {
    /**
     * Null on a platform without the hashservices table, as TransportRegistry installs it.
     */
    public final DatabaseHolder databaseHolder;

    public HashServicesProvider(DatabaseHolder databaseHolder) {
        this.databaseHolder = databaseHolder;
    }

    public DatabaseHolder getDatabaseHolder() {
        return databaseHolder;
    }
}
