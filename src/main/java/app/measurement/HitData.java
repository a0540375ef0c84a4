/*
 * A holder for one hit. The id, type, URL and parameter map are assigned after construction, while
 * the start and end times are fixed by the constructor.
 */
package app.measurement;

import java.util.Map;

public final class HitData {
    public String hitId;

    public String hitType;

    public String hitUrl;

    public Map<String, String> hitParams;

    public HitData(final long startTimeMillis, final long endTimeMillis) {
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
    }

    public final long startTimeMillis;

    public final long endTimeMillis;
}
