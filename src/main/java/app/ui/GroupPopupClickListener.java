/*
 * Shows a dropdown popup listing the owner fragment's leagues when the view is clicked. The popup
 * sits under the fragment's date layout and matches its width. It replaces any popup the fragment
 * already holds and stores the new one back on the fragment, so later clicks can dismiss it. A
 * pick is handed to ItemSelectListener2 along with the same list copy the adapter displays.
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

import java.util.ArrayList;

import app.adapter.PopupOptionAdapter;
import app.model.DetailModel;

public final class GroupPopupClickListener implements View.OnClickListener {
    public final ChampionshipFragment owner;

    
    public GroupPopupClickListener(ChampionshipFragment champFrag) {
        this.owner = champFrag;
    }

    
    @Override
    public final void onClick(View view) {
        ArrayList<DetailModel> leagueList = this.owner.leagues;
        // With a null or empty league list the click does nothing and no popup opens.
        if (leagueList != null && leagueList.size() > 0) {
            ArrayList<Object> all = new ArrayList<>();
            all.addAll(this.owner.leagues);
            View target = this.owner.dateLayout;
            
            // The earlier popup is dismissed before its field is overwritten below, so only one
            // league popup stays on screen.
            if(this.owner.popup != null) {
                this.owner.popup.dismiss();
            }

            LayoutInflater inflater = (LayoutInflater) this.owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View popupView = inflater.inflate(R.layout.layout_popup, null);
            RecyclerView popupRecycler = popupView.findViewById(R.id.recycler_popup);

            popupRecycler.setLayoutManager(new LinearLayoutManager(owner.activity, LinearLayoutManager.VERTICAL, false));
            // The width is the anchor's current measured width, and the last argument makes the
            // popup focusable.
            owner.popup = new PopupWindow(popupView, target.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The adapter and the listener share the one list instance, so a clicked index
            // resolves to the entry that was displayed.
            PopupOptionAdapter adapter = new PopupOptionAdapter(owner.activity, all, new ItemSelectListener2(owner, all));
            popupRecycler.setAdapter(adapter);

            if(owner.popup != null) {
                owner.popup.showAsDropDown(target, 0, 0);
            }
        }
    }
}
