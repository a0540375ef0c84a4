package device;

/**
 * The registrar's device callback service, the second listener type its callback cache accepts.
 */
public interface DeviceEvents {
}
