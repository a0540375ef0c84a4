/*
 * On click, opens the season popup of a ProgramDetailFragment. When the show has attachments, it
 * copies them into a new list and passes it to showSeasonPopup, anchored on seasonLayout. With no
 * show or no attachments, the click does nothing.
 */
package app.ui;

import java.util.ArrayList;

import android.view.View;

import app.model.ArticleModel;

public final class PopupClickListener implements View.OnClickListener {
    public final ProgramDetailFragment target;
    public PopupClickListener(ProgramDetailFragment target) {
        this.target = target;
    }
    @Override
    public final void onClick(View v) {
        ProgramDetailFragment target = this.target;
        ArticleModel pageData = target.show;
        if (pageData != null) {
            ArrayList<ArticleModel.ArticleAttachment> attachments = pageData.attachments;
            if (attachments != null && attachments.size() > 0) {
                ArrayList list = new ArrayList<>();
                list.addAll(target.show.attachments);
                ProgramDetailFragment.showSeasonPopup(target, target.seasonLayout, list);
            }
        }
    }
}
