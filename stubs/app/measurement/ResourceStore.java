// Stand-in for the tag runtime's resource files (Tag Manager, not served): one file per resource
// name under the app's tag manager directory, for one container.
package app.measurement;

import android.content.Context;

import java.io.File;

public final class ResourceStore {
    public final File dir;

    public ResourceStore(Context context, String containerId) {
        this.dir = new File(context.getDir("google_tagmanager", Context.MODE_PRIVATE), containerId);
        this.dir.mkdirs();
    }

    public File fileFor(String name) {
        return new File(dir, name);
    }
}
