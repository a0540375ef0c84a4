package app.model;

import java.util.ArrayList;

/**
 * One video with what the player needs. Several fields hold data other than their names say; the
 * parsers document the mapping (for example tags = Arabic description, summary = recording date,
 * tagline = publish time, subtitleUrl = skip duration, captionUrl = licence URL).
 */
public class VideoModel extends MediaItem {
    /** Compared with equals by the parser, so never null. */
    public String id = "";
    public String title;
    public String titleEn;
    public String titleAr;
    public String description;
    public String tags;
    public String imgWide;
    public String mediaUrl;
    /** What the player plays. */
    public String playbackUrl = "";
    /** The drm flag of the playback object; compared with equals, so never null. */
    public String format = "";
    public String captionUrl;
    public String subtitleUrl;
    public String categoryId;
    public String channelId;
    public String channelName;
    public String geoStatus;
    public String geoArray;
    /** Trimmed by the player without a null check. */
    public String geoCountry = "";
    public String parentGeoStatus;
    public String parentGeoArray;
    public String summary;
    public String tagline;
    public String subtitle;
    public String duration;
    public String streamToken;
    /** Trimmed by the player without a null check. */
    public String thumbnail = "";
    public String drmToken;
    public String startTime;
    public String endTime;
    public String nextVideoId;
    public String ipAddress;
    public String cityName;
    public String countryCode;
    public String countryName;
    public String quality;
    public String language;
    /**
     * Zero until set. Being primitive, it cannot mark a count as unknown.
     */
    public int viewCount;
    public AdsModel previousVideo;
    public AdsModel nextVideo;
    /**
     * Typed as MediaItem, so related entries need not be VideoModel; null until set.
     */
    public ArrayList<MediaItem> relatedList;

    /**
     * id must stay non-null, as the parser compares it with equals; pass an empty string, not
     * null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setTitleAr(String titleAr) {
        this.titleAr = titleAr;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setImgWide(String imgWide) {
        this.imgWide = imgWide;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * The field starts as an empty string; passing null gives up that default.
     */
    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGeoStatus(String geoStatus) {
        this.geoStatus = geoStatus;
    }

    public void setGeoArray(String geoArray) {
        this.geoArray = geoArray;
    }

    /**
     * The player trims this without a null check, so null here would make it throw there.
     */
    public void setGeoCountry(String geoCountry) {
        this.geoCountry = geoCountry;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setStreamToken(String streamToken) {
        this.streamToken = streamToken;
    }

    /**
     * Same rule as geoCountry: null would make the player's trim throw.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
