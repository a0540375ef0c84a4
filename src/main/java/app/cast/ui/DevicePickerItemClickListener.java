/*
 * Handles a tap in the device picker list. It closes the picker dialog and stores the chosen
 * device on the manager. It then registers the manager as that device's listener and starts
 * connecting.
 */
package app.cast.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.connectsdk.device.ConnectableDevice;

public final class DevicePickerItemClickListener implements AdapterView.OnItemClickListener {
    public final CastManager controller;

    public DevicePickerItemClickListener(CastManager castManager) {
        this.controller = castManager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d("click123_", "onItemClick");
        CastManager castManager = controller;
        castManager.devicePickerDialog.cancel();
        castManager.device = (ConnectableDevice) adapterView.getItemAtPosition(position);
        Log.d("click123_connevice", String.valueOf(castManager.device));
        // The listener is added before connect(), so the manager is already subscribed when
        // connection events arrive.
        castManager.device.addListener(castManager);
        castManager.device.connect();
    }
}
