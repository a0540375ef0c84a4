/*
 * Applies a row picked in the quality popup to the player's DefaultTrackSelector for one renderer,
 * then marks that row as the only selected one and closes the popup. The rows, renderer index and
 * track groups are fixed at construction and must describe the same renderer, or the override
 * points at the wrong tracks.
 */
package handlers;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

import java.util.List;

import models.TrackItem;

/**
 * Applies the quality picked in the popup: "Auto" clears the renderer's override, a track sets it.
 */
public class TrackSelectListener {
    private final CustomExoPlayer player;
    private final List<TrackItem> items;
    private final int rendererIndex;
    private final TrackGroupArray trackGroups;

    public TrackSelectListener(CustomExoPlayer player, List<TrackItem> items, int rendererIndex, TrackGroupArray trackGroups) {
        this.player = player;
        this.items = items;
        this.rendererIndex = rendererIndex;
        this.trackGroups = trackGroups;
    }

    public void onTrackSelected(int position) {
        TrackItem item = items.get(position);
        // The builder starts from the current parameters, so the settings of other renderers
        // survive, and nothing changes until setParameters.
        DefaultTrackSelector.Parameters.Builder parameters = player.trackSelector.buildUponParameters();
        if (item.groupIndex == -1) {
            parameters.clearSelectionOverrides(rendererIndex);
        } else {
            parameters.setSelectionOverride(rendererIndex, trackGroups,
                    new DefaultTrackSelector.SelectionOverride(item.groupIndex, item.trackIndex));
        }
        player.trackSelector.setParameters(parameters);
        // The comparison is by identity, so exactly the picked row ends up selected even if two
        // rows have equal fields.
        for (TrackItem other : items) {
            other.selected = other == item;
        }
        if (player.qualityPopup != null) {
            player.qualityPopup.dismiss();
        }
    }
}
