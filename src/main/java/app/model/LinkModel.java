package app.model;

/**
 * One catch-up programme of a channel; name holds the id of the video it plays.
 */
public class LinkModel extends MediaItem {
    /**
     * This is the id of the video to play, not a display name; titleAr carries the title.
     */
    public String name;
    public String titleAr;
    public String img;
    public String startTime;
}
