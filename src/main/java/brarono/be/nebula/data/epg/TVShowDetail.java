/*
 * Bundles the detail of one program: the program itself, one selected broadcast, the list of all
 * its broadcasts, and its season and series.
 */
package brarono.be.nebula.data.epg;

import com.brarono.tv.androidlib.data.asset.Season;

import java.util.ArrayList;

public class TVShowDetail {
    private TVShowDetailProgram program;
    private TVShowBroadcast schedule;
    private ArrayList<TVShowBroadcast> schedules;
    private Season season;
    private Series series;

    public TVShowDetailProgram getProgram() {
        return this.program;
    }

    public TVShowBroadcast getSchedule() {
        return this.schedule;
    }

    public ArrayList<TVShowBroadcast> getSchedules() {
        // A null list is replaced by a fresh empty list on each call, so items added to that
        // returned list are not kept; setSchedules must be called to store them.
        return this.schedules == null ? new ArrayList<>() : this.schedules;
    }

    public Season getSeason() {
        return this.season;
    }

    public Series getSeries() {
        return this.series;
    }

    public void setProgram(TVShowDetailProgram program) {
        this.program = program;
    }

    public void setSchedule(TVShowBroadcast schedule) {
        this.schedule = schedule;
    }

    public void setSchedules(ArrayList<TVShowBroadcast> schedules) {
        this.schedules = schedules;
    }

    public void setSeason(Season season) {
        this.season = season;
    }

    public void setSeries(Series series) {
        this.series = series;
    }
}
