/*
 * Extends the program response with one scheduled airing on a channel: its start and end times,
 * blackout tags, live flag, schedule id and DST offsets. hasLinearRights and hasReplayRights look
 * up this show's channel id in a list of channel rights. isCurrentlyPlaying compares the air
 * window with the clock, and the blackout checks scan the tag list. The DST offsets and the unique
 * identifier each have two accessor pairs, with and without the m prefix, that read and write the
 * same field.
 */
package brarono.be.nebula.data.epg;

import brarono.be.nebula.data.responses.TVProgramResponse;
import brarono.be.nebula.data.responses.epg.ChannelRightsResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleTVShow extends TVProgramResponse {
    private ArrayList<String> blackouts;
    private String channelID;
    /**
     * Both DST offsets start at Long.MIN_VALUE instead of 0 until a setter assigns them, so a
     * stored 0 differs from a value that was never assigned.
     */
    private long mDstEndDifference = Long.MIN_VALUE;
    private long mDstStartDifference = Long.MIN_VALUE;
    private Date endTime;
    private boolean live;
    private String mUniqueIdentifier;
    private String scheduleId;
    private int seasonNumber;
    private Date startTime;

    public ArrayList<String> getBlackouts() {
        return this.blackouts;
    }

    public String getChannelID() {
        return this.channelID;
    }

    public long getDstEndDifference() {
        return this.mDstEndDifference;
    }

    public long getDstStartDifference() {
        return this.mDstStartDifference;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public String getScheduleId() {
        return this.scheduleId;
    }

    public int getSeasonNumber() {
        return this.seasonNumber;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public String getUniqueIdentifier() {
        return this.mUniqueIdentifier;
    }

    public long getmDstEndDifference() {
        return this.mDstEndDifference;
    }

    public long getmDstStartDifference() {
        return this.mDstStartDifference;
    }

    public String getmUniqueIdentifier() {
        return this.mUniqueIdentifier;
    }

    /**
     * Matches channels by id ignoring case and skips entries without an id. Returns true as soon
     * as a matching entry lists a LINEAR right in any letter case; with no matching channel the
     * result is false. Every entry sharing the id is checked, not just the first.
     */
    public boolean hasLinearRights(List<ChannelRightsResponse> channels) {
        for (ChannelRightsResponse response : channels) {
            if (response.getId() != null && response.getId().equalsIgnoreCase(this.getChannelID())) {
                for (String right : response.getRights()) {
                    if (right.equalsIgnoreCase("LINEAR")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasReplayRights(List<ChannelRightsResponse> channels) {
        for (ChannelRightsResponse channelRightsResponse : channels) {
            if (channelRightsResponse.getId() != null && channelRightsResponse.getId().equalsIgnoreCase(this.getChannelID())) {
                for (String right : channelRightsResponse.getRights()) {
                    // Replay is allowed only while the start lies within the channel's replay
                    // hours before now. For example, with 24 replay hours, now minus 86,400,000 ms
                    // must be earlier than the start, so a show that started 25 hours ago fails. A
                    // future start always passes, and the start time must be non-null once a
                    // REPLAY right is found.
                    if (right.equalsIgnoreCase("REPLAY") && System.currentTimeMillis() - (channelRightsResponse.getReplayHours() * 3600000L) < getStartTime().getTime()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCurrentlyPlaying() {
        // Both bounds are inclusive, so a show counts as playing at its exact start and end
        // millisecond; a missing start or end gives false.
        return !(this.startTime == null || this.endTime == null || this.endTime.getTime() < System.currentTimeMillis() || this.startTime.getTime() > System.currentTimeMillis());
    }

    public boolean isLinearBlackout() {
        // Blackout tags are matched ignoring case, and a null list means no blackout.
        if (getBlackouts() != null) {
            for (String blackout : getBlackouts()) {
                if (blackout.equalsIgnoreCase("ott.linear")) {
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
        if (getBlackouts() != null) {
            for (String blackout : getBlackouts()) {
                if (blackout.equalsIgnoreCase("ott.replay")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setBlackouts(ArrayList<String> blackouts) {
        this.blackouts = blackouts;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setDstEndDifference(long dstEndDifference) {
        this.mDstEndDifference = dstEndDifference;
    }

    public void setDstStartDifference(long dstStartDifference) {
        this.mDstStartDifference = dstStartDifference;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.mUniqueIdentifier = uniqueIdentifier;
    }

    public void setmDstEndDifference(long mDstEndDifference) {
        this.mDstEndDifference = mDstEndDifference;
    }

    public void setmDstStartDifference(long mDstStartDifference) {
        this.mDstStartDifference = mDstStartDifference;
    }

    public void setmUniqueIdentifier(String uniqueIdentifier) {
        this.mUniqueIdentifier = uniqueIdentifier;
    }
}
