package app.model;

import java.util.List;

/**
 * A club or player profile, with the videos shown on its detail screen.
 */
public class ClubPlayerModel extends MediaItem {
    public String id;
    public String fullName;
    public String description;
    public String url;
    public String type;
    public String keywordGroups;
    public List<MediaItem> items;
}
