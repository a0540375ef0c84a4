package handlers;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Unmarks the button that opened a popup when the popup closes.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final View view;

    public PopupDismissListener(View view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        // Runs however the popup closes, an outside tap included.
        view.setSelected(false);
    }
}
