/*
 * Handles a tap on a popup option for a ChampionshipFragment: if the entry at that position is a
 * DetailModel, it loads matches for its title and shows its subtitle in the date text; the popup
 * is dismissed either way.
 */
package app.ui;

import app.adapter.PopupOptionAdapter;
import app.model.DetailModel;

import java.util.ArrayList;
import java.util.List;

public final class ItemSelectListener2 implements PopupOptionAdapter.ItemClickListener {
    public final ChampionshipFragment owner;
    public final List items;

    public ItemSelectListener2(ChampionshipFragment championshipFragment, ArrayList list) {
        this.owner = championshipFragment;
        this.items = list;
    }

    @Override
    public final void onItemClick(int option) {
        ChampionshipFragment fragment = owner;
        // option is a position in items, so an index outside the list throws before the popup is
        // dismissed.
        Object selectedItem = this.items.get(option);
        if (selectedItem instanceof DetailModel) {
            String challengeId = ((DetailModel) selectedItem).title;
            ChampionshipFragment.loadMatches(fragment, challengeId);
            fragment.dateText.setText(((DetailModel) selectedItem).subtitle);
        }
        fragment.popup.dismiss();
    }
}
