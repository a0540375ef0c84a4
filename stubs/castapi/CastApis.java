// Stand-in for the Cast client API's listener of a Cast session (play-services-cast, not served):
// the callbacks that device and application status updates call.
package castapi;

public final class CastApis {
    private CastApis() {
    }

    /** Told of changes of the receiver device and application. */
    public interface StatusListener {
        void onApplicationMetadataChanged(AppMetadata metadata);

        void onVolumeChanged();

        void onActiveInputStateChanged(int state);

        void onStandbyStateChanged(int state);

        void onApplicationStatusChanged();
    }
}
