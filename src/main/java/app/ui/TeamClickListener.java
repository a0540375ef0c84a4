/*
 * Click handler for a contestant view: it opens media for that contestant's id through AppUtils,
 * using the fragment's activity as context.
 */
package app.ui;

import android.view.View;

import app.model.TournamentModel;
import app.net.AppUtils;

public final class TeamClickListener implements View.OnClickListener
{

    public final MatchResultFragment fragment;
    public final TournamentModel.ContestantModel item;

    public TeamClickListener(MatchResultFragment fragment, TournamentModel.ContestantModel item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openMedia(fragment.activity, item.id);
    }
}
