package app.model;

import java.util.List;

/**
 * A tournament of the statistics screen, with its stages (matches).
 */
public class TournamentModel extends MediaItem {
    public String id;
    public String name;
    public String slug;
    public String country;
    /**
     * Each entry is one match (a StageModel), not a round; null until set.
     */
    public List<StageModel> stages;

    /** One match of a tournament stage. */
    public static class StageModel extends MediaItem {
        public String id;
        public String stageName;
        public String week;
        public String arabicDate;
        public String homeScore;
        public String awayScore;
        /**
         * Set on its own: nothing here derives it from homeScore or awayScore.
         */
        public boolean hasScore;
        public List<ContestantModel> contestants;
    }

    /** One team of a match. */
    public static class ContestantModel extends MediaItem {
        public String id;
        public String name;
        public String shortName;
        public String officialName;
        public String code;
        public String flag;
        public String position;
        public String countryId;
        public String countryName;
    }

    /** A stage or group that the statistics screen can select. */
    public static class TournamentGroup extends MediaItem {
        public String id;
        public String name;
    }
}
