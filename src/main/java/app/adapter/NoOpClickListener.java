/*
 * Click listener whose handler does nothing, so a view takes taps without reacting.
 */
package app.adapter;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Clicks are ignored.
    }
}
