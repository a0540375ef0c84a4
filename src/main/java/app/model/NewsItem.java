package app.model;

import java.util.ArrayList;

/**
 * A news post.
 */
public class NewsItem extends MediaItem {
    public String id;
    public String videoId;
    public String postAuthor;
    public String date;
    /** Read without a null check (a content of "0" marks a redirect link). */
    public String content = "";
    public String title;
    public String slug;
    public String commentStatus;
    public String pingStatus;
    public String guid;
    public String image;
    public String thumbnailCaption;
    public String status;
    /**
     * categories has no default, unlike content, so it may be null.
     */
    public ArrayList<String> categories;
}
