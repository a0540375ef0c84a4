/*
 * Shows a drop-down list of the host statistic screen's leagues under the tapped view. Each click
 * takes a snapshot of host.leagues and closes any popup the host still holds. It then builds a
 * fresh PopupWindow, stores it in host.popupWindow, and gives the snapshot to both the row adapter
 * and the StatsItemClickListener, so a tapped position maps to the same entry in each. Nothing
 * happens while leagues is null.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.PopupOptionAdapter;
import ae.admedia.ADMCSport.R;

public final class CategoryPopupClickListener implements View.OnClickListener {
    public final StatisticFragment host;

    public CategoryPopupClickListener(StatisticFragment statisticFragment) {
        this.host = statisticFragment;
    }

    @Override
    public void onClick(View anchor) {

        if (this.host.leagues != null) {
            // The adapter and the item listener share this copy, so reassigning or changing
            // host.leagues later does not shift positions in an open popup.
            final ArrayList<Object> list = new ArrayList<>();
            list.addAll(this.host.leagues);

            // The host keeps only one popup reference, so the old popup is dismissed before that
            // reference is replaced below.
            if (this.host.popupWindow != null) {
                this.host.popupWindow.dismiss();
            }

            LayoutInflater layoutInflater = (LayoutInflater)
                    this.host.activity.getApplicationContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, because the PopupWindow supplies the size.
            View customView = layoutInflater.inflate(R.layout.layout_popup, null);
            RecyclerView categoryList = customView.findViewById(R.id.recycler_popup);
            categoryList.setLayoutManager(new LinearLayoutManager(categoryList.getContext(), LinearLayoutManager.VERTICAL, false));
            // The popup is as wide as the anchor and its height wraps the rows; the last argument
            // makes it focusable.
            this.host.popupWindow = new PopupWindow(
                    customView,
                    anchor.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
            );


            PopupOptionAdapter mAdapter = new PopupOptionAdapter(this.host.activity, list, new StatsItemClickListener(this.host, list));

            categoryList.setAdapter(mAdapter);

            if (host.popupWindow != null) {
                host.popupWindow.showAsDropDown(anchor, 0, 0);
            }

        }
    }
}
