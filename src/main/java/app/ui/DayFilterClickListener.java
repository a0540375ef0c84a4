/*
 * Opens a drop-down of three day choices under the tapped view for CatchupFragment. Any popup that
 * is already open is dismissed first. A new popup is then built from the popup layout with a
 * vertical RecyclerView. DaySelectListener receives the same option list that the adapter
 * displays. The popup is kept in the fragment's dayPopup field so the next tap can close it.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.PopupOptionAdapter;

public final class DayFilterClickListener implements View.OnClickListener {
   public final CatchupFragment host;

   public DayFilterClickListener(CatchupFragment host) {
      this.host = host;
   }

   @Override
   public final void onClick(View anchor) {
      ArrayList<Object> options = new ArrayList<>();
      CatchupFragment fragment = this.host;
      options.add(fragment.activity.getString(R.string.day_today));
      options.add(fragment.activity.getString(R.string.day_yesterday));
      options.add(fragment.activity.getString(R.string.day_two_days_ago));
      PopupWindow popup = fragment.dayPopup;
      if (popup != null) {
         popup.dismiss();
      }

      View popupView = ((LayoutInflater)fragment.activity.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.layout_popup, null);
      RecyclerView popupRecycler = (RecyclerView)popupView.findViewById(R.id.recycler_popup);
      popupRecycler.setLayoutManager(new LinearLayoutManager(fragment.activity, LinearLayoutManager.VERTICAL, false));
      // The width follows the anchor view, -2 is wrap-content height, and the popup is focusable.
      fragment.dayPopup = new PopupWindow(popupView, anchor.getWidth(), -2, true);
      DaySelectListener selectListener = new DaySelectListener(fragment, options);
      popupRecycler.setAdapter(new PopupOptionAdapter(fragment.activity, options, selectListener));
      PopupWindow shownPopup = fragment.dayPopup;
      if (shownPopup != null) {
         shownPopup.showAsDropDown(anchor, 0, 0);
      }

   }
}
