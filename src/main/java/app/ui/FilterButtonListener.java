/*
 * Opens a drop-down list of the fragment's schedule keys under the clicked view, replacing any
 * popup already open. The fragment's schedulesByKey supplies the options, and its datePopup field
 * holds the single current popup. The same copied key list goes to both the adapter and the
 * FilterItemListener that handles a choice.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PopupOptionAdapter;

import java.util.ArrayList;
import java.util.Set;

public final class FilterButtonListener implements View.OnClickListener {

    public final ScheduleFragment fragment;

    public FilterButtonListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Until schedules are loaded, the click does nothing.
        if(fragment.schedulesByKey != null)
        {
            Set<String> keys = fragment.schedulesByKey.keySet();
            // Keys are copied into one list so the adapter and the item listener index the same
            // order.
            ArrayList<Object> tempList = new ArrayList<>();
            tempList.addAll(keys);

            // Dismissing first keeps at most one popup open across repeated clicks.
            if (fragment.datePopup != null)
                fragment.datePopup.dismiss();

            LayoutInflater layoutInflater=(LayoutInflater)fragment.activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View inflatedView=layoutInflater.inflate(R.layout.layout_popup, null);

            RecyclerView recyclerView=(RecyclerView)inflatedView.findViewById(R.id.recycler_popup);
            recyclerView.setLayoutManager(new LinearLayoutManager(fragment.activity, RecyclerView.VERTICAL, false));
            // The popup is as wide as the clicked view.
            fragment.datePopup=  new PopupWindow(inflatedView, view.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT, true);
            recyclerView.setAdapter(new PopupOptionAdapter(fragment.activity, tempList, new FilterItemListener(fragment, tempList)));

            if (fragment.datePopup != null)
                fragment.datePopup.showAsDropDown(view, 0, 0);
        }
    }
}
