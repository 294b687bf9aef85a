/*
 * Holds one channel's id, a replay window in hours and a list of right strings, exposed through
 * plain getters and setters with no checks and no copying of the list.
 */
package brarono.be.nebula.data.responses.epg;

import java.util.ArrayList;

public class ChannelRightsResponse {
    String id;
    int replayHours;
    ArrayList<String> rights;

    public String getId() {
        return id;
    }

    public int getReplayHours() {
        return replayHours;
    }

    public ArrayList<String> getRights() {
        return rights;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReplayHours(int replayHours) {
        this.replayHours = replayHours;
    }

    public void setRights(ArrayList<String> rights) {
        this.rights = rights;
    }
}
