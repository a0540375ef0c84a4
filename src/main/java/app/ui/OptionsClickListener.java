/*
 * Shows the championship detail screen's attachment popup, anchored on seasonLayout, when the
 * loaded page data has at least one attachment. If the page data is missing or its attachment list
 * is null or empty, the click is ignored.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import app.model.ArticleModel;

public final class OptionsClickListener implements View.OnClickListener {

    public final ChampionshipDetailFragment host;

    public OptionsClickListener(ChampionshipDetailFragment host){
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (this.host.pageData != null && this.host.pageData.attachments != null && this.host.pageData.attachments.size() > 0) {
            final ArrayList<ArticleModel.ArticleAttachment> sections = new ArrayList<>();
            // The popup gets its own list, separate from the page data's list.
            sections.addAll(this.host.pageData.attachments);
            ChampionshipDetailFragment.showPopup(host, host.seasonLayout, sections);

        }
    }
}
