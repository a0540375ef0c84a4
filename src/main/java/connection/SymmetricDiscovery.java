package connection;

import app.transport2.HttpTransport;
import device.Device;
import device.DeviceManagerClient;
import device.ServiceExchangeResult;
import org.apache.thrift.protocol.TProtocol;

import java.util.ArrayList;

/**
 * For a device that refuses callers it does not know (status 505): makes this device known to it
 * by sending this device to its DeviceManager.
 */
public final class SymmetricDiscovery {

    /**
     * Applies to each channel attempt separately, so trying n channels can take up to n times this
     * long.
     */
    public static final int TIMEOUT_MS = 15000;

    /** True when one of device's channels took this device. */
    public static boolean registerLocalDevice(Device device, String protocol) {
        if (device == null || device.routes == null) {
            return false;
        }
        // Channels are tried in the map's key order until one accepts. A failure on one channel is
        // logged and the next channel is tried.
        for (String channel : device.routes.keySet()) {
            HttpTransport transport = null;
            try {
                transport = ConnectionUtil.openDeviceManager(device, channel, TIMEOUT_MS);
                if (transport != null) {
                    TProtocol prot = ConnectionUtil.createProtocol(protocol, transport);
                    new DeviceManagerClient(prot, prot).exchangeDeviceServices(
                            new ServiceExchangeResult(ConnectionUtil.getLocalDevice(), new ArrayList()), null);
                    return true;
                }
            } catch (Exception e) {
                Log2.warn("SymmetricDiscovery", "Can't register with " + ConnectionUtil.describe(device) + " on " + channel, e);
            } finally {
                if (transport != null) {
                    transport.close();
                }
            }
        }
        return false;
    }
}
