package app.model;

/**
 * A video entry of a programme list. The lists read it as: title = image URL, description = Arabic
 * title, type = start time, image = publish flag, startTime = geo countries, link = geo status.
 */
public class ProgramModel extends MediaItem {
    public String id;
    public String title;
    public String description;
    public String type;
    /**
     * image holds the publish flag, so getImage returns that flag, not a picture.
     */
    public String image;
    /**
     * startTime holds the geo countries and link holds the geo status, so neither one is a time or
     * a URL.
     */
    public String startTime;
    public String link;
    /**
     * These three have no setters and are assigned directly.
     */
    public String thumbnail;
    public String time;
    public String episodeNumber;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
