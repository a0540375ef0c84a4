package app.model;

import java.util.HashMap;
import java.util.List;

/**
 * One season of a league's standings: its rows grouped by group name.
 */
public class Season extends MediaItem {
    public String year;
    /**
     * The map is keyed by group name. A HashMap keeps no order, so the keys have to be sorted if
     * the groups must show in a fixed order.
     */
    public HashMap<String, List<StandingRow>> groups;

    /** One team's row in a standings table; url holds the team id that a tap opens. */
    public static class StandingRow extends MediaItem {
        /**
         * Every column is text. Ranks and points must be parsed before comparing them, since "10"
         * sorts before "9" as text.
         */
        public String rank;
        public String name;
        public String flag;
        public String url;
        public String played;
        public String won;
        public String drawn;
        public String lost;
        public String forGoals;
        public String againstGoals;
        public String difference;
        public String points;
    }
}
