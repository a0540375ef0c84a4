/*
 * Holds one show as plain String fields, one per key of the response, with setters that store each
 * value unchanged. resetDefaults must run before the setters, since it overwrites whatever they
 * stored. After that call, the eight fields it sets read as "" when their key is absent, while
 * every other field stays null. Flags, counts and times are kept as text, so readers compare or
 * parse the strings themselves. Its videos list is written with it when the model is parcelled.
 */
package app.model;

import java.util.ArrayList;

/**
 * A show (programme, championship or channel category). title is its Arabic title and image its
 * picture; logo is a secondary picture that some lists prefer when it is set.
 */
public class ShowItem extends MediaItem {
    /**
     * Read back through getId; stays null until setId runs, since resetDefaults leaves it alone.
     */
    public String id;
    public String sourceId;
    public String title;
    public String titleEn;
    public String descriptionAr;
    public String descriptionEn;
    public String supplier;
    public String synapsis;
    public String alias;
    public String year;
    public String facebook;
    public String twitter;
    public String instagram;
    public String youtube;
    /**
     * Kept as one string as the response gives it; nothing here splits it into separate tags.
     */
    public String tags;
    public String parentId;
    public String authors;
    public String image;
    public String logo;
    public String cover;
    public String appCover;
    public String thumbnail;
    public String atvThumbnail;
    public String atvSquare;
    public String icon;
    public String appCounterLogo;
    public String iconCat;
    public String bg;
    /**
     * Like the other flags below (smartTV, publish, featured, premium, deleted, isRadio), this is
     * held as text, so a test must compare strings rather than read a boolean.
     */
    public String isChannel;
    public String smartTV;
    public String publish;
    public String featured;
    public String premium;
    /**
     * Together with geoStatus, this starts as "" after resetDefaults, so a reader can call string
     * methods on both without a null check unless a setter later stores null.
     */
    public String geoCountries;
    public String geoStatus;
    public String channelId;
    /**
     * Kept as text; if it is used for sorting, compare parsed numbers, since as strings "10" sorts
     * before "9".
     */
    public String order;
    public String schedule;
    public String eSchedule;
    public String deleted;
    /**
     * Both times are stored as the response's text, with no date parsing or time zone handling.
     */
    public String createTime;
    public String updateTime;
    public String userId;
    public String geoZone;
    public String playerId;
    public String genreId;
    public String defaultEvent;
    public String publicEvent;
    public String metaKeywords;
    public String ended;
    public String productionYear;
    public String language;
    public String isRadio;
    public String syncCatId;
    public String syncCatType;
    public String groupId;
    public String parentalGuide;
    public String displayResolution;
    public String chId;
    /**
     * A count held as a string; parse it before any arithmetic, and expect null when its key was
     * absent.
     */
    public String seasonsCount;
    public String favedId;
    public String favType;
    public String needEpisode;
    public String digitalRight;
    /** True when the items came from a top-level "results" array. */
    public boolean fromResults;
    /** The videos of the show, filled by the screen that lists shows with their videos. */
    public ArrayList<MediaItem> videos;

    public String getId() {
        return id;
    }

    /**
     * Returns the publish flag as text, so callers test it with equals against the response's
     * value rather than as a boolean.
     */
    public String getPublish() {
        return publish;
    }

    /** Sets the fields the lists show to "", so that a key absent from the response shows blank. */
    public void resetDefaults() {
        // Each field blanked here is one the lists show; fields left out, such as thumbnail or
        // cover, stay null when their key is absent.
        title = "";
        titleEn = "";
        descriptionAr = "";
        descriptionEn = "";
        image = "";
        logo = "";
        geoStatus = "";
        geoCountries = "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Overwrites the "" left by resetDefaults; passing null here brings back the null title that
     * resetDefaults had removed.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setDescriptionAr(String descriptionAr) {
        this.descriptionAr = descriptionAr;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSynapsis(String synapsis) {
        this.synapsis = synapsis;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    /**
     * Stores the main picture; logo has no setter in this class and is set only through its public
     * field.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAppCover(String appCover) {
        this.appCover = appCover;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setAtvThumbnail(String atvThumbnail) {
        this.atvThumbnail = atvThumbnail;
    }

    public void setAtvSquare(String atvSquare) {
        this.atvSquare = atvSquare;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAppCounterLogo(String appCounterLogo) {
        this.appCounterLogo = appCounterLogo;
    }

    public void setIconCat(String iconCat) {
        this.iconCat = iconCat;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setIsChannel(String isChannel) {
        this.isChannel = isChannel;
    }

    /**
     * Sets the field smartTV, whose capital letters differ from this setter's name, so search for
     * both spellings when renaming.
     */
    public void setSmartTv(String smartTV) {
        this.smartTV = smartTV;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setGeoCountries(String geoCountries) {
        this.geoCountries = geoCountries;
    }

    public void setGeoStatus(String geoStatus) {
        this.geoStatus = geoStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    /**
     * Sets eSchedule; the lowercase s in the setter's name differs from the field's capital S.
     */
    public void setEschedule(String eSchedule) {
        this.eSchedule = eSchedule;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGeoZone(String geoZone) {
        this.geoZone = geoZone;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public void setDefaultEvent(String defaultEvent) {
        this.defaultEvent = defaultEvent;
    }

    public void setPublicEvent(String publicEvent) {
        this.publicEvent = publicEvent;
    }

    public void setMetaKeywords(String metaKeywords) {
        this.metaKeywords = metaKeywords;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public void setProductionYear(String productionYear) {
        this.productionYear = productionYear;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Stores the flag text unchanged, like every setter here: no trimming, parsing or null check.
     */
    public void setIsRadio(String isRadio) {
        this.isRadio = isRadio;
    }

    public void setSyncCatId(String syncCatId) {
        this.syncCatId = syncCatId;
    }

    public void setSyncCatType(String syncCatType) {
        this.syncCatType = syncCatType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setParentalGuide(String parentalGuide) {
        this.parentalGuide = parentalGuide;
    }

    public void setDisplayResolution(String displayResolution) {
        this.displayResolution = displayResolution;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }

    /**
     * The count arrives as text and is stored as text; no check that it holds a number is made
     * here.
     */
    public void setSeasonsCount(String seasonsCount) {
        this.seasonsCount = seasonsCount;
    }

    public void setFavedId(String favedId) {
        this.favedId = favedId;
    }

    public void setFavType(String favType) {
        this.favType = favType;
    }

    public void setNeedEpisode(String needEpisode) {
        this.needEpisode = needEpisode;
    }

    /**
     * None of the setters touch fromResults or videos, which are set only through their public
     * fields.
     */
    public void setDigitalRight(String digitalRight) {
        this.digitalRight = digitalRight;
    }
}
