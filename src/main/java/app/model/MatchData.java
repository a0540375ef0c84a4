package app.model;

import java.util.List;

/**
 * The result of one match: its header and the list of its events.
 */
public class MatchData extends MediaItem {
    public String competitionName;
    public String stage;
    public String stageTitle;
    public String venue;
    public String matchDate;
    public String matchTime;
    public String periodId;
    public String periodName;
    /**
     * The scores are kept as text. hasTotalScore is a separate flag that stays false unless it is
     * set.
     */
    public String homeScore;
    public String awayScore;
    public boolean hasTotalScore;
    /**
     * Contestants use TournamentModel's type, not one of this class.
     */
    public List<TournamentModel.ContestantModel> contestants;
    public List<MatchEvent> events;

    /**
     * One event of a match (period, card, goal, substitution, VAR, missed penalty, penalty shot),
     * under the names of its JSON keys.
     */
    public static class MatchEvent extends MediaItem {
        public String time;
        /**
         * type names the kind of event, and the fields that belong to that kind carry its details.
         */
        public String type;
        public String text;
        public String cardType;
        public String team;
        public String player;
        public String reason;
        public String substituteType;
        public String playerOff;
        public String playerOn;
        public String goalType;
        public String scorer;
        public String missedPenType;
        public String varType;
        public String varIssue;
        public String penaltyShotType;
    }
}
