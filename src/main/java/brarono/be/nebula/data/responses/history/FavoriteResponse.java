/*
 * Holds one favorite: a type and id fixed by the constructor, an adult flag and a last-update date
 * that are only read here, and a schedule list that setSchedules can replace later.
 */
package brarono.be.nebula.data.responses.history;

import com.brarono.tv.androidlib.data.history.HistorySchedule;

import java.util.ArrayList;
import java.util.Date;

public class FavoriteResponse {
    private boolean adult;
    private String id;
    private Date lastUpdate;
    private ArrayList<HistorySchedule> schedules;
    private String type;

    public FavoriteResponse(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public ArrayList<HistorySchedule> getSchedules() {
        return schedules;
    }

    public String getType() {
        return type;
    }

    public boolean isAdult() {
        return adult;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getSchedules.
     */
    public void setSchedules(ArrayList<HistorySchedule> schedules) {
        this.schedules = schedules;
    }
}
