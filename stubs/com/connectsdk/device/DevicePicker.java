// Stand-in for Connect SDK's com.connectsdk.device.DevicePicker (the library is not served): a
// dialog that lists the TVs found, each list item being the ConnectableDevice.
package com.connectsdk.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.connectsdk.discovery.DiscoveryManager;

import java.util.ArrayList;

public class DevicePicker {
    private final Activity activity;
    private ConnectableDevice pickedDevice;

    public DevicePicker(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog getPickerDialog(String title, final AdapterView.OnItemClickListener listener) {
        // This list is fixed when the dialog is made; Connect SDK's picker also adds TVs found
        // later.
        ArrayAdapter<ConnectableDevice> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(DiscoveryManager.getInstance().getAllDevices().values()));
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            pickedDevice = (ConnectableDevice) parent.getItemAtPosition(position);
            listener.onItemClick(parent, view, position, id);
        });
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(listView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Drops the connection attempt to the device picked last. */
    public void cancelPicker() {
        if (pickedDevice != null) {
            pickedDevice.disconnect();
            pickedDevice = null;
        }
    }
}
