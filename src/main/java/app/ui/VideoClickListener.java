/*
 * Click handler that opens a contestant's media by passing the owning fragment's activity and the
 * contestant's id to AppUtils.openMedia.
 */
package app.ui;

import android.view.View;

import app.model.TournamentModel;
import app.net.AppUtils;

public final class VideoClickListener implements View.OnClickListener {

  public final MatchResultFragment owner;
  public final TournamentModel.ContestantModel video;

  @Override
  public final void onClick(View v) {
    AppUtils.openMedia(owner.activity, video.id);
  }

  public VideoClickListener(MatchResultFragment activity, TournamentModel.ContestantModel matchDetail) {
    this.owner = activity;
    this.video = matchDetail;
  }
}
