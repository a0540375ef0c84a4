// Stand-in for the tag runtime's resource loader base (Tag Manager, not served): load() takes the
// resource stored on disk when there is one, else the container's default asset (read on the
// host's executor by DispatchTask); the bytes are decoded and the value is kept; a received
// resource is saved to disk in the background by BackgroundTask.
package app.measurement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public abstract class PopupHost<T> implements LoadCallback {
    public final ContainerHost host;
    public final BytesDecoder decoder;
    public volatile T value;
    public volatile int failureSource = -1;
    public volatile int failureReason = -1;

    protected PopupHost(ContainerHost host, BytesDecoder decoder) {
        this.host = host;
        this.decoder = decoder;
    }

    public void load(String resourceName, String defaultAsset) {
        File file = host.store.fileFor(resourceName);
        if (file.exists()) {
            try {
                onSuccess(Files.readAllBytes(file.toPath()));
                return;
            } catch (IOException e) {
                file.delete();
            }
        }
        host.executor.execute(new DispatchTask(new AssetLoader(host.context), host.containerId, defaultAsset, this));
    }

    public void save(String resourceName, byte[] bytes) {
        host.executor.execute(new BackgroundTask(host.store, resourceName, bytes));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(byte[] bytes) {
        try {
            value = (T) decoder.decode(bytes).value;
        } catch (DecodeException e) {
            onFailure(1, 1);
        }
    }

    @Override
    public void onFailure(int source, int reason) {
        failureSource = source;
        failureReason = reason;
    }
}
