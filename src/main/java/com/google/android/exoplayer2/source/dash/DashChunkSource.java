/*
 * Contract for a DASH chunk source that keeps serving chunks while its inputs change. Callers can
 * give it a new track selection, or a refreshed manifest together with the index of the period it
 * should read. Its Factory builds the default implementation from the manifest, period, adaptation
 * set indices, track selection, track type, clock offset and event-message options.
 */
package com.google.android.exoplayer2.source.dash;

import f7.ExoTrackSelection;

import h7.LoaderErrorThrower;
import h7.TransferListener;

import java.util.ArrayList;

import n6.ChunkSource;

import o6.BaseUrlExclusionList;

import p6.DashManifest;

public interface DashChunkSource extends ChunkSource {

    public interface Factory {
        DefaultDashChunkSource createDashChunkSource(LoaderErrorThrower loaderErrorThrower, DashManifest manifest, BaseUrlExclusionList baseUrlExclusionList, int periodIndex, int[] adaptationSetIndices, ExoTrackSelection trackSelection, int trackType, long elapsedRealtimeOffsetMs, boolean enableEventMessageTrack, ArrayList closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler, TransferListener transferListener);
    }

    void updateTrackSelection(ExoTrackSelection trackSelection);

    /**
     * The period index selects which period of the new manifest this source reads.
     */
    void updateManifest(DashManifest manifest, int periodIndex);
}
