/*
 * Opens a dropdown of SearchFragment's categories under the tapped view, using a
 * PopupOptionAdapter whose picks go to ChannelPickListener.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PopupOptionAdapter;

public final class PopupOpenListener implements View.OnClickListener {

    public final SearchFragment fragment;

    @Override
    public final void onClick(View v) {
        // Close any popup still open, so only one is shown and the field always refers to the
        // visible one.
        if (fragment.categoryPopup != null) {
            fragment.categoryPopup.dismiss();
        }
        // The inflater comes from the application context, and the popup rows are laid out in a
        // vertical list.
        LayoutInflater layoutInflater = (LayoutInflater) fragment.activity.getApplicationContext().getSystemService("layout_inflater");
        View inflate = layoutInflater.inflate(R.layout.layout_popup, null);
        
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
       
        // The width matches the anchor view, -2 is the WRAP_CONTENT height, and true makes the
        // popup focusable so it receives input.
        fragment.categoryPopup = new PopupWindow(inflate, v.getWidth(), -2, true);
        // The adapter shows the fragment's categories; ChannelPickListener resolves a choice
        // against the same list.
        PopupOptionAdapter popupOptionAdapter = new PopupOptionAdapter(fragment.activity, fragment.categories , new ChannelPickListener(fragment));
     
        recyclerView.setAdapter(popupOptionAdapter);
        
        if (fragment.categoryPopup != null) {
            // Shown directly below the anchor with no offset.
            fragment.categoryPopup.showAsDropDown(v, 0, 0);
        }
        
    }

    public PopupOpenListener(SearchFragment fragment) {
        this.fragment = fragment;
    }
}
