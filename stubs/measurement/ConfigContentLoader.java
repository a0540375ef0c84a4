// Stand-in for the measurement runtime's configuration content loader (play-services-measurement
// internals: the served class keeps its resolver and URI private): the provider that the
// configuration query reads, as key/value rows.
package measurement;

import android.content.ContentResolver;
import android.net.Uri;

public final class ConfigContentLoader {
    public static final String[] PROJECTION = {"key", "value"};
    public final ContentResolver resolver;
    public final Uri uri;

    public ConfigContentLoader(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }
}
