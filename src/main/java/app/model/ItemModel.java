package app.model;

/**
 * A short video entry: name is its title, logo its image and label its start time.
 */
public class ItemModel extends MediaItem {
    public String id;
    public String name;
    public String logo;
    /**
     * The start time is kept as text, just as the item was filled; it is not parsed here.
     */
    public String label;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
