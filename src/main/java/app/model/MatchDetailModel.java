package app.model;

import java.util.ArrayList;

/**
 * A live channel. The channel parsers fill it as: title = Arabic title, date = icon, status =
 * thumbnail, score = ATV thumbnail, venue = live icon, referee = stream URL, group = drm flag,
 * weather = licence URL, stadium = ads tag, round = enable_live, kickoff = geo status, league = geo
 * countries, events = its scheduled events.
 */
public class MatchDetailModel extends MediaItem {
    public String id;
    public String title;
    public String date;
    public String status;
    public String score;
    public String venue;
    /**
     * referee, group and weather together describe playback: the stream URL, the drm flag and the
     * licence URL.
     */
    public String referee;
    /** Compared with equals by the parser, so never null. */
    public String group = "";
    public String weather;
    public String stadium;
    /** Compared with equals by the live filter, so never null. */
    public String homeLivePlayer = "";
    /** Stays null when enable_live is absent: the live filter drops such a channel. */
    public String round;
    public String kickoff;
    public String league;
    /**
     * This holds this class's own MatchEvent, not MatchData.MatchEvent, although both share the
     * name.
     */
    public ArrayList<MatchEvent> events;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public void setStadium(String stadium) {
        this.stadium = stadium;
    }

    public void setHomeLivePlayer(String homeLivePlayer) {
        this.homeLivePlayer = homeLivePlayer;
    }

    public void setRound(String round) {
        this.round = round;
    }

    /**
     * kickoff holds the geo status, not a time, and league holds the geo countries.
     */
    public void setKickoff(String kickoff) {
        this.kickoff = kickoff;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    /**
     * This stores the given list itself, not a copy.
     */
    public void setEvents(ArrayList<MatchEvent> events) {
        this.events = events;
    }

    /**
     * A scheduled event of a channel: id = its title, type = digital rights, minute = schedule geo
     * countries, player = schedule geo action.
     */
    public static class MatchEvent extends MediaItem {
        /**
         * id carries the event title and minute the geo countries, so neither one is numeric.
         */
        public String id;
        public String type;
        public String minute;
        public String player;

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public void setPlayer(String player) {
            this.player = player;
        }
    }
}
