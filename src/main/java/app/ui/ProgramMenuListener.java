/*
 * Championship click callback holding a ChampionshipFragment; its onItemClick has an empty body,
 * so a tapped MediaItem triggers nothing.
 */
package app.ui;

import app.adapter.ChampionshipAdapter;
import app.model.MediaItem;

public final class ProgramMenuListener implements ChampionshipAdapter.ChampionshipClickListener {
    public final ChampionshipFragment target;

    public ProgramMenuListener(ChampionshipFragment championshipFragment) {
        this.target = championshipFragment;
    }

    public final void onItemClick(MediaItem champ) {
    }
}
