/*
 * Plain data holder for a team's name, flag and squad, where each player is a nested MediaItem
 * carrying profile details as public string fields.
 */
package app.model;

import java.util.List;

/**
 * A team and its squad.
 */
public class TeamInfo extends MediaItem {
    public String name;
    public String flag;
    /**
     * Left null unless a caller assigns it, since nothing here creates the list.
     */
    public List<TeamPlayer> players;

    /** One player of a squad. */
    public static class TeamPlayer extends MediaItem {
        public String firstName;
        public String type;
        public String position;
        public String nationality;
        public String dateOfBirth;
        public String placeOfBirth;
        public String height;
        public String foot;
        public String personImage;
    }
}
