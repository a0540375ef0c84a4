package models;

import com.google.android.exoplayer2.source.TrackGroup;

/**
 * One row of the quality popup: a track of a group, or "Auto" (groupIndex -1, no group).
 */
public class TrackItem {
    public TrackGroup group;
    public int trackIndex;
    /**
     * -1 marks the "Auto" row, for which group and trackIndex are not read.
     */
    public int groupIndex;
    public String name;
    public boolean selected;
}
