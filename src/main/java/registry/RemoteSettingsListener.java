package registry;

/**
 * Told of changes of the remote settings (RemoteSettingsMonitor).
 */
public interface RemoteSettingsListener {
}
