/*
 * Groups the shows listed for one channel on one date and finds which of them is on air now.
 */
package brarono.be.nebula.data.epg;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class TVSchedule {
    private String channelid;
    private Date date;
    private String name;
    private ArrayList<ScheduleTVShow> shows;

    public String getChannelid() {
        return this.channelid;
    }

    public Date getDate() {
        return this.date;
    }

    /**
     * Returns the first show in list order whose start and end, both inclusive, enclose now.
     * Returns null when nothing matches or the list is null. Every show scanned needs non-null
     * start and end times.
     */
    public ScheduleTVShow getLiveShow() {
        ArrayList<ScheduleTVShow> currentFilteredShows = new ArrayList<>();
        if (this.shows != null) {
            Iterator<ScheduleTVShow> it = this.shows.iterator();
            while (it.hasNext()) {
                ScheduleTVShow current = it.next();
                if (current.getStartTime().getTime() <= System.currentTimeMillis() && current.getEndTime().getTime() >= System.currentTimeMillis()) {
                    return current;
                }
            }
        }
        return null;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<ScheduleTVShow> getShows() {
        return this.shows;
    }

    public int getSize() {
        // A null shows list counts as 0 instead of failing.
        return this.shows != null ? this.shows.size() : 0;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShows(ArrayList<ScheduleTVShow> shows) {
        this.shows = shows;
    }
}
