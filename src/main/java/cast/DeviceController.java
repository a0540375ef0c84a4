package cast;

import com.google.android.gms.cast.Cast;

/**
 * The Cast client's side of a connected receiver: the application's listener that its events go to.
 */
public final class DeviceController {
    public final Cast.Listener listener;

    public DeviceController(Cast.Listener listener) {
        this.listener = listener;
    }
}
