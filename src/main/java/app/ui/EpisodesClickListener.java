/*
 * On click, opens the group popup of a ProgramDetailFragment if its show has details. The list
 * starts with a synthetic entry whose title and subtitle are both the episodes tag string,
 * followed by the show's details. The list is passed to showSeasonPopup, anchored on groupLayout.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.view.View;

import java.util.ArrayList;

import app.model.ArticleModel;
import app.model.DetailModel;

public final class EpisodesClickListener implements View.OnClickListener {
    public final ProgramDetailFragment target;
    public EpisodesClickListener(ProgramDetailFragment target) {
        this.target = target;
    }
    @Override
    public final void onClick(View v) {
        ProgramDetailFragment target = this.target;
        ArticleModel pageData = target.show;
        if (pageData != null && pageData.details != null) {
            ArrayList list = new ArrayList<>();
            String episodesTag = target.activity.getString(R.string.external_group_tag_episodes);
            DetailModel episodesItem = new DetailModel();
            episodesItem.title = episodesTag;
            episodesItem.subtitle = episodesTag;
            list.add(episodesItem);
            list.addAll(target.show.details);
            ProgramDetailFragment.showSeasonPopup(target, target.groupLayout, list);
        }
    }
}
