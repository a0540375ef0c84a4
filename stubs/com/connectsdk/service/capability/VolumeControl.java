// Stand-in for Connect SDK's com.connectsdk.service.capability.VolumeControl (the library is not
// served): the volume of a TV, 0 to 1.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface VolumeControl {
    String Volume_Set = "VolumeControl.Set";

    interface VolumeListener extends ResponseListener<Float> {
    }

    void getVolume(VolumeListener listener);

    void setVolume(float volume, ResponseListener<Object> listener);
}
