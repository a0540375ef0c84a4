/*
 * Shows a dropdown of the owner's leagues under its dateLayout when clicked. Any earlier popup is
 * dismissed first. The new PopupWindow, filled by a RecyclerView adapter, is then stored back on
 * the owner as filterPopup, so the next click can close it.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PopupOptionAdapter;

import java.util.ArrayList;

public class ShowPopupClickListener implements View.OnClickListener {

    public final CastListFragment owner;

    public ShowPopupClickListener(CastListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With a null or empty league list the click does nothing, and an open popup is not closed
        // either.
        if (owner.leagues != null && owner.leagues.size() > 0) {
            // Copied into a separate list so the adapter and LeagueItemListener share one
            // snapshot of the leagues.
            ArrayList<Object> options = new ArrayList<Object>();
            options.addAll(owner.leagues);

            final View anchor = owner.dateLayout;
            if (owner.filterPopup != null) {
                owner.filterPopup.dismiss();
            }
            LayoutInflater inflater
                    = (LayoutInflater) owner.activity.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.layout_popup, null);
            RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_popup);
            recyclerView.setLayoutManager(new LinearLayoutManager(owner.activity, LinearLayoutManager.VERTICAL, false));
            // The popup is as wide as the anchor and as tall as its rows, and the last argument
            // makes it focusable.
            owner.filterPopup = new PopupWindow(popupView,
                    anchor.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // LeagueItemListener gets the owner and the same options list the adapter shows, so it
            // can look up the picked league in that list.
            PopupOptionAdapter optionAdapter = new PopupOptionAdapter(owner.activity, options, new LeagueItemListener(owner, options));
            recyclerView.setAdapter(optionAdapter);
            PopupWindow popupWindow = owner.filterPopup;
            // Shows the stored popup just below the anchor with no offset.
            if (popupWindow != null) {
                popupWindow.showAsDropDown(anchor, 0, 0);
            }
        }
    }
}
