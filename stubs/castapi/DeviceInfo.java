// Stand-in for the Cast client's device information in a device status (play-services-cast, not
// served): the device's capabilities.
package castapi;

public final class DeviceInfo {
    public final int capabilities;

    public DeviceInfo(int capabilities) {
        this.capabilities = capabilities;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceInfo && capabilities == ((DeviceInfo) o).capabilities;
    }

    @Override
    public int hashCode() {
        return capabilities;
    }
}
