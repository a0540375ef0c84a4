/*
 * Holds a LiveFragment reference, but its onClick body is empty.
 */
package app.ui;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final LiveFragment target;
    public ForwardClickListener(LiveFragment target) {
        this.target = target;
    }
    @Override
    public final void onClick(View v) {
        // Clicks are ignored.
    }
}
