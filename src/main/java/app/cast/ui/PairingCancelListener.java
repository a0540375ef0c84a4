/*
 * Cancel action of the pairing-code dialog. It cancels the device picker and hides the soft
 * keyboard, using the code field's window token.
 */
package app.cast.ui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.connectsdk.device.DevicePicker;

public final class PairingCancelListener implements DialogInterface.OnClickListener {
    public final DevicePicker picker;
    public final InputMethodManager inputManager;
    public final EditText codeInput;

    public PairingCancelListener(DevicePicker picker, InputMethodManager inputMethodManager, EditText editText) {
        this.picker = picker;
        this.inputManager = inputMethodManager;
        this.codeInput = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        picker.cancelPicker();
        // Flags 0 hides the keyboard without any extra conditions.
        inputManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
    }
}
