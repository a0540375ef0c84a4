/*
 * Holds a poll as a tree of three models: the poll keeps its questions in children and points to
 * its video, and each question keeps its options in items. All three extend MediaItem and keep
 * their data in public String fields. Their setters store values unchanged, except the two list
 * setters, which copy. Ids, option text, percentages and vote counts are all strings, so readers
 * parse any number themselves.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll: title holds its image, subtitle the days left, children its questions and video the
 * video it belongs to.
 */
public class ContentModel extends MediaItem {
    public String id;
    public String title;
    public String subtitle;
    /**
     * Typed as MediaItem, so check each element's type before casting it to ContentGroup.
     */
    public ArrayList<MediaItem> children;
    public VideoModel video;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Copies the given list, so later changes to the caller's list don't reach the poll; a null
     * argument throws NullPointerException.
     */
    public void setChildren(List<MediaItem> children) {
        this.children = new ArrayList<>(children);
    }

    public void setVideo(VideoModel video) {
        this.video = video;
    }

    /** A poll question: title holds the poll id, subtitle the question, items its options. */
    public static class ContentGroup extends MediaItem {
        public String id;
        public String title;
        public String subtitle;
        public String description;
        public String image;
        public String url;
        public ArrayList<ContentItem> items;

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Copies like the poll's children do: the options become a fresh ArrayList, and a null
         * argument throws NullPointerException.
         */
        public void setItems(List<ContentItem> items) {
            this.items = new ArrayList<>(items);
        }
    }

    /**
     * A poll option: type holds the poll id, subtitle the option text, url the vote percentage and
     * duration the vote count.
     */
    public static class ContentItem extends MediaItem {
        public String id;
        public String type;
        public String title;
        public String subtitle;
        public String description;
        public String image;
        /**
         * The percentage is kept as the text given, with no parsing or range check here.
         */
        public String url;
        public String duration;

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
