/*
 * Click listener bound to a live TV fragment; a click only dereferences that fragment and changes
 * nothing.
 */
package app.ui;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final LiveTvFragment owner;

    @Override
    public final void onClick(View v) {
        owner.getClass();
    }

    public ItemClickListener(final LiveTvFragment owner) {
        this.owner = owner;
    }
}
