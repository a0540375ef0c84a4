/*
 * Handles a pick from the option popup built by ProgramDetailFragment.showSeasonPopup. The index
 * is looked up in the list the adapter shows, and the entry's type decides whether the season or
 * the group changes. In both cases the fragment reloads its episodes, and then the popup is
 * dismissed.
 */
package app.ui;

import app.adapter.PopupOptionAdapter;
import app.model.ArticleModel;
import app.model.DetailModel;

import java.util.ArrayList;
import java.util.List;

public final class PopupItemListener implements PopupOptionAdapter.ItemClickListener {
    public final ProgramDetailFragment fragment;
    public final List itemList;

    public PopupItemListener(ProgramDetailFragment programFragment, ArrayList items) {
        this.fragment = programFragment;
        this.itemList = items;
    }

    @Override
    public final void onItemClick(int index) {
        Object selected = this.itemList.get(index);
        if (selected instanceof ArticleModel.ArticleAttachment) {
            ArticleModel.ArticleAttachment seasonItem = (ArticleModel.ArticleAttachment) selected;
            // A season entry's name is the season id sent with the request and its url is the
            // label shown, while the current group is kept.
            this.fragment.loadEpisodes(this.fragment.showId, seasonItem.name, this.fragment.selectedGroup);
            this.fragment.seasonText.setText(seasonItem.url);
        } else if (selected instanceof DetailModel) {
            DetailModel groupItem = (DetailModel) selected;
            // A group entry keeps the current season and replaces the group filter.
            this.fragment.loadEpisodes(this.fragment.showId, this.fragment.season, groupItem);
            this.fragment.groupText.setText(groupItem.subtitle);
            this.fragment.recyclerTitle.setText(groupItem.subtitle);
        }
        // Entries of any other type only close the popup.
        this.fragment.seasonPopup.dismiss();
    }
}
