package com.google.android.gms.cast;

/**
 * Stands in for play-services-cast's ApplicationMetadata (not served): a receiver application's
 * id and name, which a connection result and a device status carry.
 */
public final class ApplicationMetadata {
    public final String applicationId;
    public final String name;

    public ApplicationMetadata(String applicationId, String name) {
        this.applicationId = applicationId;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationMetadata && applicationId.equals(((ApplicationMetadata) o).applicationId)
                && name.equals(((ApplicationMetadata) o).name);
    }

    @Override
    public int hashCode() {
        return applicationId.hashCode() * 31 + name.hashCode();
    }
}
