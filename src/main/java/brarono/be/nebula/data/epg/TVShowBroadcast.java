/*
 * Describes one broadcast of a program on a channel, with a published time window, an actual time
 * window, blackout tags and a live flag. The rights checks find this broadcast's channel in a list
 * of channel rights. Both those checks and isCurrentlyPlaying rely on the published window; the
 * actual window is only stored and returned. The logic mirrors ScheduleTVShow but reads its times
 * through PublishedTime.
 */
package brarono.be.nebula.data.epg;

import brarono.be.nebula.data.responses.epg.ChannelRightsResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TVShowBroadcast {
    private PublishedTime actual;
    private ArrayList<String> blackout;
    private String channel;
    private String id;
    private boolean live;
    private String program;
    private PublishedTime published;

    /**
     * A start and end pair, used both for the published and for the actual window; either date may
     * be null.
     */
    public static class PublishedTime {
        private Date end;
        private Date start;

        public Date getEnd() {
            return this.end;
        }

        public Date getStart() {
            return this.start;
        }

        public void setEnd(Date end) {
            this.end = end;
        }

        public void setStart(Date start) {
            this.start = start;
        }
    }

    public PublishedTime getActual() {
        return this.actual;
    }

    public ArrayList<String> getBlackout() {
        return this.blackout;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getId() {
        return this.id;
    }

    public String getProgram() {
        return this.program;
    }

    /**
     * The getter and setter use the name publishedTime, while the field is named published.
     */
    public PublishedTime getPublishedTime() {
        return this.published;
    }

    /**
     * Returns true when any channel entry whose id equals this broadcast's channel, ignoring case,
     * lists a LINEAR right; entries with a null id are skipped.
     */
    public boolean hasLinearRights(List<ChannelRightsResponse> rights) {
        for (ChannelRightsResponse response : rights) {
            if (response.getId() != null && response.getId().equalsIgnoreCase(getChannel())) {
                for (String right : response.getRights()) {
                    if (right.equalsIgnoreCase("LINEAR")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasReplayRights(List<ChannelRightsResponse> rights) {
        for (ChannelRightsResponse channelRightsResponse : rights) {
            if (channelRightsResponse.getId() != null && channelRightsResponse.getId().equalsIgnoreCase(getChannel())) {
                for (String right : channelRightsResponse.getRights()) {
                    // The replay window is measured from the published start. With 48 replay
                    // hours, a broadcast that started 47 hours ago passes and one that started 49
                    // hours ago does not. The published window and its start must be set once a
                    // REPLAY right matches.
                    if (right.equalsIgnoreCase("REPLAY") && System.currentTimeMillis() - (channelRightsResponse.getReplayHours() * 3600000L) < getPublishedTime().getStart().getTime()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCurrentlyPlaying() {
        // Both bounds are exclusive here, unlike ScheduleTVShow, so at the exact start or end
        // millisecond this returns false. A missing published window or date also gives false.
        return !(this.published == null || this.published.getStart() == null || this.published.getEnd() == null || this.published.getEnd().getTime() <= System.currentTimeMillis() || this.published.getStart().getTime() >= System.currentTimeMillis());
    }

    public boolean isLinearBlackout() {
        // Blackout tags are compared ignoring case, and a null list means no blackout.
        if (getBlackout() != null) {
            for (String blackoutType : getBlackout()) {
                if (blackoutType.equalsIgnoreCase("ott.linear")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLive() {
        return this.live;
    }

    public boolean isReplayBlackout() {
        // Runs the same scan as isLinearBlackout, this time for the ott.replay tag.
        if (getBlackout() != null) {
            for (String blackoutType : getBlackout()) {
                if (blackoutType.equalsIgnoreCase("ott.replay")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setActual(PublishedTime actual) {
        this.actual = actual;
    }

    public void setBlackout(ArrayList<String> blackout) {
        this.blackout = blackout;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setPublishedTime(PublishedTime published) {
        this.published = published;
    }
}
