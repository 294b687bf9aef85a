/*
 * Extends Series with artwork, three synopsis lengths, a season list and the series' scheduled
 * shows. The filtering getShows(Season) builds the episode list for one season: upcoming and
 * running airings are kept as they are, and past airings are reduced per episode and channel. The
 * result is then sorted by episode and then by start time.
 */
package brarono.be.nebula.data.epg;

import com.brarono.tv.androidlib.data.asset.Season;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class SeriesDetail extends Series {
    private String boxcoverImage;
    private String longSynopsis;
    private String mediumSynopsis;
    private String posterImage;
    private ArrayList<Season> seasons;
    private ArrayList<ScheduleTVShow> shows;
    private String shortSynopsis;
    private String wallpaperImage;

    public String getBoxcoverImage() {
        return this.boxcoverImage;
    }

    public String getLongSynopsis() {
        return this.longSynopsis;
    }

    public String getMediumSynopsis() {
        return this.mediumSynopsis;
    }

    public String getPosterImage() {
        return this.posterImage;
    }

    public ArrayList<Season> getSeasons() {
        return this.seasons;
    }

    public String getShortSynopsis() {
        return this.shortSynopsis;
    }

    public ArrayList<ScheduleTVShow> getShows() {
        return this.shows;
    }

    /**
     * Returns a new empty list when either the season or the stored shows are null. The stored
     * list is never modified, because matches are copied into a new list.
     */
    public ArrayList<ScheduleTVShow> getShows(Season selectedSeason) {
        ScheduleTVShow broadcast;
        ArrayList<ScheduleTVShow> currentFilteredShows = new ArrayList<>();
        if (!(selectedSeason == null || this.shows == null)) {
            // past broadcasts: keep only the latest one per episode and channel
            HashMap<String, ScheduleTVShow> hashMap = new HashMap<>();
            Iterator<ScheduleTVShow> it = this.shows.iterator();
            // The loop runs until the iterator is exhausted; the else branch below then runs once
            // to merge the past airings, sort them and break out.
            while (true) {
                if (it.hasNext()) {
                    broadcast = it.next();
                    // A show belongs to the season when its season value equals the selected
                    // season's id; shows with no season are skipped.
                    if (broadcast.getSeason() != null && broadcast.getSeason().equals(selectedSeason.getId())) {
                        // An airing counts as past only when its end is before now; one still
                        // running or upcoming falls to the else branch and is kept. A null end
                        // time throws NullPointerException.
                        if (broadcast.getEndTime().getTime() < System.currentTimeMillis()) {
                            // The key joins the episode value and channel id as text, so episode 3
                            // on channel ch1 gives 3ch1. A later start replaces the stored airing,
                            // and an equal or earlier one is dropped.
                            if (!hashMap.containsKey(broadcast.getEpisode() + broadcast.getChannelID())) {
                                hashMap.put(broadcast.getEpisode() + broadcast.getChannelID(), broadcast);
                            } else if (hashMap.get(broadcast.getEpisode() + broadcast.getChannelID()).getStartTime().getTime() < broadcast.getStartTime().getTime()) {
                                hashMap.put(broadcast.getEpisode() + broadcast.getChannelID(), broadcast);
                            }
                        } else {
                            currentFilteredShows.add(broadcast);
                        }
                    }
                } else {
                    currentFilteredShows.addAll(hashMap.values());
                    // Sorts by episode ascending, then by start time, so episode 2 at 20:00 and
                    // episode 1 at 21:00 end up with episode 1 first.
                    Collections.sort(currentFilteredShows, new Comparator<ScheduleTVShow>() {
                        public int compare(ScheduleTVShow lhs, ScheduleTVShow rhs) {
                            if (lhs.getEpisode() == rhs.getEpisode()) {
                                // The long difference of the start times is reduced to -1, 0 or 1
                                // instead of being cast to int, so gaps larger than the int range
                                // keep their sign.
                                return lhs.getStartTime().getTime() - rhs.getStartTime().getTime() == 0 ? 0 : lhs.getStartTime().getTime() - rhs.getStartTime().getTime() > 0 ? 1 : -1;
                            } else {
                                return lhs.getEpisode() - rhs.getEpisode();
                            }
                        }
                    });
                    break;
                }
            }
        }
        return currentFilteredShows;
    }

    public String getWallpaperImage() {
        return this.wallpaperImage;
    }

    public void setBoxcoverImage(String boxcoverImage) {
        this.boxcoverImage = boxcoverImage;
    }

    public void setLongSynopsis(String longSynopsis) {
        this.longSynopsis = longSynopsis;
    }

    public void setMediumSynopsis(String mediumSynopsis) {
        this.mediumSynopsis = mediumSynopsis;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }

    public void setSeasons(ArrayList<Season> seasons) {
        this.seasons = seasons;
    }

    public void setShortSynopsis(String shortSynopsis) {
        this.shortSynopsis = shortSynopsis;
    }

    public void setShows(ArrayList<ScheduleTVShow> shows) {
        this.shows = shows;
    }

    public void setWallpaperImage(String wallpaperImage) {
        this.wallpaperImage = wallpaperImage;
    }
}
