/*
 * Carries a stored position for one item, with its size, type, series, adult flag, last update and
 * schedules, and decides through isVisible whether the bookmark counts as visible. Visibility
 * compares the position's share of size, and optionally of a given duration, with a threshold read
 * from SettingsManager.
 */
package brarono.be.nebula.data.responses.history;

import com.brarono.tv.androidlib.data.history.HistorySchedule;
import brarono.be.nebula.core.util.SettingsManager;

import java.util.ArrayList;
import java.util.Date;

public class BookmarkResponse {
    private boolean adult;
    private String id;
    private Date lastUpdate;
    private long position;
    private ArrayList<HistorySchedule> schedules;
    private String series;
    private long size;
    private String type;


    /**
     * Only type, id, position and size are set here; adult stays false and lastUpdate, schedules
     * and series stay null until their setters run.
     */
    public BookmarkResponse(String type, String id, long position, long size) {
        this.type = type;
        this.id = id;
        this.position = position;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public long getPosition() {
        return position;
    }

    public ArrayList<HistorySchedule> getSchedules() {
        return schedules;
    }

    public String getSeries() {
        return series;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public boolean isAdult() {
        return adult;
    }

    /**
     * Delegates with elapsed 0, so only the position itself enters the time check.
     */
    public boolean isVisible(long duration) {
        return isVisible(duration, 0);
    }

    public boolean isVisible(long duration, long elapsed) {
        boolean allowed = false;
        // Float division: a size of zero gives Infinity or NaN, and either fails the less-than
        // checks below, so the result is false.
        float percent = (float) getPosition() / (float) getSize();
        // 95f / 100f, that is 0.95, is passed as the default for the bookmarksMaximumPercent
        // setting.
        float thresholdPercent = SettingsManager.getFloat("bookmarksMaximumPercent", 95f / 100f);
        if (getPosition() + elapsed <= System.currentTimeMillis()) {
            // Long.MIN_VALUE means no duration is given; then only position over size must stay
            // under the threshold.
            if (duration == Long.MIN_VALUE) {
                if (percent < thresholdPercent) {
                    allowed = true;
                }
            } else {
                // Both ratios must be under the threshold; e.g. position 900 and size 1000 give
                // 0.9, but a duration of 920 gives about 0.978, so the result is false.
                float position = (float) getPosition() / (float) duration;
                if (percent < thresholdPercent && position < thresholdPercent) {
                    allowed = true;
                }
            }
        }
        return allowed;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setSchedules(ArrayList<HistorySchedule> schedules) {
        this.schedules = schedules;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }
}
