/*
 * Describes one search hit: its id, title, type, poster image, episode count and a list of
 * TVShowBroadcast schedules.
 */
package brarono.be.nebula.data.responses.search;

import brarono.be.nebula.data.epg.TVShowBroadcast;

import java.util.ArrayList;

public class SearchResult {
    /**
     * Stays 0 unless setEpisodeCount is called, so an unset count cannot be told apart from a real
     * zero.
     */
    int episodeCount;
    String id;
    String posterImage;
    ArrayList<TVShowBroadcast> schedules;
    String title;
    String type;

    public int getEpisodeCount() {
        return episodeCount;
    }

    public String getId() {
        return id;
    }

    public String getPosterImage() {
        return posterImage;
    }

    /**
     * Returns the stored list itself, or null if setSchedules was never called.
     */
    public ArrayList<TVShowBroadcast> getSchedules() {
        return schedules;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }

    public void setSchedules(ArrayList<TVShowBroadcast> schedules) {
        this.schedules = schedules;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
