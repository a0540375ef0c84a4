// Stand-in for Connect SDK's com.connectsdk.service.capability.MediaPlayer (the library is not
// served): sends media to a TV.
package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;

public interface MediaPlayer {
    interface LaunchListener extends ResponseListener<MediaLaunchObject> {
    }

    class MediaLaunchObject {
        /**
         * Unlike Connect SDK's, this object carries no launch session.
         */
        public MediaControl mediaControl;

        public MediaLaunchObject(MediaControl mediaControl) {
            this.mediaControl = mediaControl;
        }
    }

    void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener);
}
