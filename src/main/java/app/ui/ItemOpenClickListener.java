/*
 * Opens the item currently selected in the home screen's list and passes the activity's requested
 * fragment on to AppUtils.openTarget.
 */
package app.ui;

import android.view.View;

import app.model.MediaItem;
import app.net.AppUtils;

public final class ItemOpenClickListener implements View.OnClickListener {
    public final HomeFragment host;

    public ItemOpenClickListener(HomeFragment host){
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if(this.host.displayedList != null){
            // selectedIndex must be a valid index into displayedList; the code guards only against
            // a null list.
            final MediaItem model = this.host.displayedList.get(this.host.selectedIndex);
            AppUtils.openTarget(host.activity, model, this.host.activity.requestedFragment);
        }
    }
}
