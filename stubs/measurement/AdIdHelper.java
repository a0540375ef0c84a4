// Stand-in for the Google Analytics v4 client's advertising id reader (play-services-analytics,
// not served): it asks the served AdvertisingIdClient; without Play services there is no id.
package measurement;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class AdIdHelper {
    public final Context context;

    public AdIdHelper(Context context) {
        this.context = context;
    }

    public void checkReady() {
    }

    public AdvertisingIdClient.Info getAdvertisingIdInfo() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
