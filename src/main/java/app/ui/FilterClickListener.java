/*
 * On click, copies the fragment's pageData.details into a fresh list and passes it with
 * groupLayout to ChampionshipDetailFragment.showPopup; nothing happens while pageData or its
 * details are null.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

public final class FilterClickListener implements View.OnClickListener {
    public final ChampionshipDetailFragment fragment;


    @Override
    public void onClick(View view) {
        if (this.fragment.pageData != null && this.fragment.pageData.details != null) {
            ArrayList<Object> groups = new ArrayList<Object>();
            groups.addAll(this.fragment.pageData.details);
            ChampionshipDetailFragment.showPopup(this.fragment, this.fragment.groupLayout, groups);
        }
    }

    public FilterClickListener(ChampionshipDetailFragment fragment) {
        this.fragment = fragment;
    }
}
