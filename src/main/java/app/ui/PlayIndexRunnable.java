/*
 * Selects the live channel at the fragment's current selectedIndex and shows that channel's
 * details; when it runs, channels must be non-null and the index must be in range.
 */
package app.ui;

public final class PlayIndexRunnable implements Runnable{
    public final LiveTvFragment liveTvFragment;
    public PlayIndexRunnable(LiveTvFragment fragment){
        this.liveTvFragment = fragment;
    }

    @Override
    public void run() {
        LiveTvFragment.selectChannel(liveTvFragment, liveTvFragment.selectedIndex);
        liveTvFragment.showChannelDetails(liveTvFragment.channels.get(liveTvFragment.selectedIndex));
    }
}
