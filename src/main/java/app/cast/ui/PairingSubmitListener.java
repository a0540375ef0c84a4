/*
 * OK action of the pairing-code dialog. It reads the typed code, sends it to the manager's
 * selected device as a pairing key and hides the keyboard.
 */
package app.cast.ui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class PairingSubmitListener implements DialogInterface.OnClickListener {
    public final CastManager controller;
    public final EditText codeInput;
    public final InputMethodManager inputManager;

    public PairingSubmitListener(CastManager castManager, EditText editText, InputMethodManager inputMethodManager) {
        this.controller = castManager;
        this.codeInput = editText;
        this.inputManager = inputMethodManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CastManager castManager = this.controller;
        // With no device selected, nothing happens and the keyboard stays open.
        if (castManager.device != null) {
            EditText editText = this.codeInput;
            // Trimming drops spaces around the code; for example, " 1234 " becomes "1234".
            String code = editText.getText().toString().trim();
            castManager.device.sendPairingKey(code);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
