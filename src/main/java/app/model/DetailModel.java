package app.model;

/**
 * A keyword group (tag) of a show or league: title is the keyword used as a filter, subtitle the
 * label shown for it.
 */
public class DetailModel extends MediaItem {
    /**
     * The filter matches on title, so change subtitle, not title, to change the label a user sees.
     */
    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
