/*
 * Cancel action of the connecting dialog. It cancels the current picker and shows the manager's
 * device picker dialog again, so another device can be chosen.
 */
package app.cast.ui;

import android.content.DialogInterface;

import com.connectsdk.device.DevicePicker;

public final class PickerCancelListener implements DialogInterface.OnClickListener {
    public final CastManager controller;
    public final DevicePicker picker;

    public PickerCancelListener(CastManager castManager, DevicePicker picker) {
        this.controller = castManager;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        picker.cancelPicker();
        controller.devicePickerDialog.show();
    }

}
