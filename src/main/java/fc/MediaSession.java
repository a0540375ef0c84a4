package fc;

/**
 * The media being cast: what was sent and the TV's volume (0-100) when it can be set.
 */
public class MediaSession {
    public final String title;
    public final String url;
    public final String iconUrl;
    /**
     * Stays 0 until set; it matters only while volumeControlSupported is true.
     */
    public int volume;
    public boolean volumeControlSupported;

    public MediaSession(String title, String url, String iconUrl) {
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
    }
}
