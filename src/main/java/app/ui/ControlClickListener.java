/*
 * Forwards each click on the view it is attached to into loadAuthorInfo on the owning
 * PlayerDetailFragment.
 */
package app.ui;

import android.view.View;

public final class ControlClickListener implements View.OnClickListener {
    public final PlayerDetailFragment owner;

    @Override
    public void onClick(View view) {
        owner.loadAuthorInfo();
    }

    public ControlClickListener(PlayerDetailFragment owner) {
        this.owner = owner;
    }
}
