// Stand-in for the tag runtime's asset reader (Tag Manager, not served): the app context it reads
// the default container asset from, and the reading of a whole stream.
package app.measurement;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetLoader {
    public final ContextHolder contextHolder;

    public AssetLoader(Context context) {
        this.contextHolder = new ContextHolder(context);
    }

    public static byte[] readStream(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Holds the context the assets come from. */
    public static final class ContextHolder {
        public final Object context;

        public ContextHolder(Object context) {
            this.context = context;
        }
    }
}
