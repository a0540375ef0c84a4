// Stand-in for the Tag Manager v4 preview settings (Tag Manager, not served): a preview uri is
// taken when it names the container and carries an auth token.
package measurement;

import android.net.Uri;

public final class PreviewHandler {
    public Uri previewUri;

    public boolean applyPreviewUri(Uri uri, String containerId) {
        if (!containerId.equals(uri.getQueryParameter("id")) || uri.getQueryParameter("gtm_auth") == null) {
            return false;
        }
        previewUri = uri;
        return true;
    }
}
