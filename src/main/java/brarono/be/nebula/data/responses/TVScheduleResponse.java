/*
 * Groups the programs, seasons and broadcast schedules of a schedule response as three public
 * lists with no accessors or checks; each stays null until assigned.
 */
package brarono.be.nebula.data.responses;

import com.brarono.tv.androidlib.data.asset.Season;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.TVShowBroadcast;

import java.util.ArrayList;

public class TVScheduleResponse {
    public ArrayList<ScheduleTVShow> programs;
    public ArrayList<Season> seasons;
    public ArrayList<TVShowBroadcast> schedules ;
}
