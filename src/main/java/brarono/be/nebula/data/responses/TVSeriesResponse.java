/*
 * Data holder for a series response: one series detail plus its programs, broadcast schedules and
 * seasons. Programs reuse TVProgramResponse, so each program entry has the same shape as a
 * standalone program response. Fields are package-private, and the getters and setters store and
 * return the lists themselves.
 */
package brarono.be.nebula.data.responses;

import com.brarono.tv.androidlib.data.asset.Season;
import brarono.be.nebula.data.epg.SeriesDetail;
import brarono.be.nebula.data.epg.TVShowBroadcast;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class TVSeriesResponse {
    ArrayList<TVProgramResponse> programs;
    ArrayList<TVShowBroadcast> schedules;
    ArrayList<Season> seasons;
    /**
     * A single SeriesDetail object, unlike the three list fields above.
     */
    SeriesDetail series;

    public ArrayList<TVProgramResponse> getPrograms() {
        return this.programs;
    }

    public ArrayList<TVShowBroadcast> getSchedules() {
        return this.schedules;
    }

    public ArrayList<Season> getSeasons() {
        return this.seasons;
    }

    public SeriesDetail getSeries() {
        return this.series;
    }

    public void setPrograms(ArrayList<TVProgramResponse> programs) {
        this.programs = programs;
    }

    public void setSchedules(ArrayList<TVShowBroadcast> schedules) {
        this.schedules = schedules;
    }

    public void setSeasons(ArrayList<Season> seasons) {
        this.seasons = seasons;
    }

    public void setSeries(SeriesDetail series) {
        this.series = series;
    }

}
