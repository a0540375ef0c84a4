/*
 * Handles a news item click from a ProgramDetailFragment by passing the item, the fragment's
 * activity and its requestedFragment to AppUtils.openTarget.
 */
package app.ui;

import com.my.tv.startfmmobile.MainActivity;

import app.adapter.NewsAdapter;
import app.model.MediaItem;
import app.net.AppUtils;

public final class VideoItemClickListener implements NewsAdapter.OnNewsClickListener {
  public final ProgramDetailFragment fragment;

  @Override public void onItemClick(MediaItem model) {
    MainActivity activity = fragment.activity;
    AppUtils.openTarget(activity, model, activity.requestedFragment);
  }

  public VideoItemClickListener(ProgramDetailFragment fragment) {
    this.fragment = fragment;
  }
}
