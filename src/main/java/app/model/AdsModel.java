package app.model;

/**
 * One ad slot of a video (pre-roll or mid-roll).
 */
public class AdsModel extends MediaItem {
    public String id;
    /** Compared with equalsIgnoreCase by the parser, so never null. */
    public String adType = "";
    public String adsUrl;
    public String countries;
    public String name;
    /**
     * weight and priority are 0 unless they are set.
     */
    public int weight;
    public int priority;
}
