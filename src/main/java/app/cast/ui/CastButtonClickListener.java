/*
 * Handles a tap on the cast button, with CastManager holding all shared state. When already
 * connected, it only shows one dialog. If media is playing, that dialog offers to stop it;
 * otherwise it offers to disconnect. When not connected, it builds and shows a device picker. It
 * also builds two more dialogs and stores them on the manager without showing them: a connecting
 * dialog, and a dialog that asks for the code shown on the TV.
 */
package app.cast.ui;

import ae.admedia.ADMCSport.R;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.connectsdk.device.DevicePicker;

public final class CastButtonClickListener implements View.OnClickListener {
    public final CastManager controller;

    public CastButtonClickListener(CastManager castManager) {
        this.controller = castManager;
    }

    @Override
    public final void onClick(View view) {
        final CastManager castManager = controller;
        if (castManager.isConnected()) {
            // A session counts as active only when a media control exists and both the title and
            // URL are non-empty.
            if (castManager.mediaControl != null && castManager.session != null
                    && !TextUtils.isEmpty(castManager.session.title)
                    && !TextUtils.isEmpty(castManager.session.url)) {
                castManager.showDialog(castManager.session.title, castManager.context.getString(R.string.str_stop_submitting_content), castManager.session.url);
            } else {
                castManager.showDialog(castManager.context.getString(R.string.cast_disconnect_text), castManager.context.getString(R.string.str_cast_disconnect), null);
            }
            // Returning here means a connected device never reopens the picker.
            return;
        }

        final DevicePicker picker = new DevicePicker(castManager.activity);
        final CastManager manager = controller;
        // Choosing an item in this dialog stores that device on the manager and starts the
        // connection.
        manager.devicePickerDialog = picker.getPickerDialog(manager.context.getString(R.string.str_select_device), new DevicePickerItemClickListener(controller));
        manager.devicePickerDialog.show();
        // The connecting dialog's Cancel stops discovery and shows the picker dialog again, so the
        // user can choose another device.
        DialogInterface.OnClickListener pickerCancelListener = new PickerCancelListener(controller, picker);
        final AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity)
                .setTitle("Connecting to your TV");
        builder.setMessage("Confirm the connection with your TV");
        // With a null listener, Accept only dismisses the dialog.
        builder.setPositiveButton("Accept", null);
        builder.setNegativeButton("Cancel", pickerCancelListener);
        manager.connectingDialog = builder.create();
        View codeView = View.inflate(manager.activity, R.layout.input_code_dialog, null);
        final EditText editText = codeView.findViewById(R.id.input);
        editText.setMaxLines(1);
        // "input_method" is the input method service. It is used to hide the keyboard once the
        // code dialog is closed.
        final InputMethodManager inputMethodManager = (InputMethodManager) manager.activity.getApplicationContext().getSystemService("input_method");
        AlertDialog.Builder codeBuilder = new AlertDialog.Builder(manager.activity)
                .setTitle("Enter the code you see on TV")
                .setView(codeView);
        // OK sends the trimmed code to the selected device as its pairing key.
        codeBuilder.setPositiveButton(android.R.string.ok, new PairingSubmitListener(manager, editText, inputMethodManager));
        codeBuilder.setNegativeButton(android.R.string.cancel, new PairingCancelListener(picker, inputMethodManager, editText));
        manager.codeDialog = codeBuilder.create();

    }

}
