/*
 * Handles a pick in the ChampionshipDetailFragment selector popup and then dismisses the popup
 * whatever was picked.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PopupOptionAdapter;
import app.model.ArticleModel;
import app.model.DetailModel;

public final class PopupSelectionListener implements PopupOptionAdapter.ItemClickListener {
    public final ChampionshipDetailFragment fragment;
    public final List items;

    public PopupSelectionListener(ChampionshipDetailFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.items = list;
    }

    @Override
    public final void onItemClick(int position) {
        Object object = this.items.get(position);
        // An attachment is treated as a season: its name becomes the season filter and its url the
        // season label, and the current group is kept. A DetailModel is treated as a group: its
        // title becomes the group tag that loadDetail maps, its subtitle the label, and the
        // current season is kept. Any other item only dismisses the popup.
        if (object instanceof ArticleModel.ArticleAttachment) {
            ArticleModel.ArticleAttachment seasonItem = (ArticleModel.ArticleAttachment)object;
            this.fragment.loadDetail(this.fragment.showId, seasonItem.name, this.fragment.groupTag);
            this.fragment.seasonText.setText(seasonItem.url);
        } else if (object instanceof DetailModel) {
            DetailModel groupItem = (DetailModel)object;
            this.fragment.loadDetail(this.fragment.showId, this.fragment.season, groupItem.title);
            this.fragment.groupText.setText(groupItem.subtitle);
        }
        this.fragment.popupWindow.dismiss();
    }
}
