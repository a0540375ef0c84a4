package app.model;

import java.util.ArrayList;

/**
 * The details of one show or championship: its seasons as attachments, its videos as blocks and
 * its keyword groups as details.
 */
public class ArticleModel extends MediaItem {
    public String id;
    public String title;
    public String summary;
    public String date;
    public String body;
    public String author;
    /**
     * The season ids and titles sit in each attachment's name and url.
     */
    public ArrayList<ArticleAttachment> attachments;
    /**
     * This is typed as MediaItem, so readers tell the ArticleBlock videos apart with instanceof.
     */
    public ArrayList<MediaItem> blocks;
    public ArrayList<DetailModel> details;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * This stores the given list itself, not a copy, so later changes to that list show here. The
     * other list setters of this class do the same.
     */
    public void setAttachments(ArrayList<ArticleAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setBlocks(ArrayList<MediaItem> blocks) {
        this.blocks = blocks;
    }

    public void setDetails(ArrayList<DetailModel> details) {
        this.details = details;
    }

    /** A season: name is its id, url its title. */
    public static class ArticleAttachment extends MediaItem {
        public String name;
        public String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** A video of the show: text is its image, caption its title, url its recording date. */
    public static class ArticleBlock extends MediaItem {
        public String id;
        public String text;
        public String caption;
        /**
         * url holds the recording date, so it must not be loaded as a link.
         */
        public String url;

        public void setId(String id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
