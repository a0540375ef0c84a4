package device.verify;

import util.ValueUtils;

/**
 * Container for device uuid and channel.
 */
public final class DeviceChannel {

    /** Device uuid, don't be null */
    public String uuid;

    /** Channel on which the remote device uuid was found */
    public String interfaceId;

    public DeviceChannel(String uuid, String interfaceId) {
        if (ValueUtils.isBlank(uuid))
            throw new IllegalArgumentException("Input uuid is null");
        if (ValueUtils.isBlank(interfaceId))
            throw new IllegalArgumentException("Input channel is null");

        this.uuid = uuid;
        this.interfaceId = interfaceId;
    }

    /**
     * Equality and hash cover both fields, since instances serve as HashSet and map keys. Neither
     * field may change while an instance sits in such a collection.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof DeviceChannel) {
            DeviceChannel other = (DeviceChannel) o;
            return this.uuid.equals(other.uuid) && this.interfaceId.equals(other.interfaceId);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Example: equal uuids with different channels differ in the second term, so the hashes
        // differ unless the channel hashes collide.
        return 97 * this.uuid.hashCode() + this.interfaceId.hashCode();
    }

}
