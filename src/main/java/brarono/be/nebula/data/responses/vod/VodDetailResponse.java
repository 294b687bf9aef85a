/*
 * Holds the detail of one VOD item: titles, synopses of three lengths, images, locales, credits,
 * genres, tags, ratings, scores, validity dates, streams, and seasons and episodes. Nearly all
 * members are plain field accessors; getEpisodes(Season) is the one that computes, returning the
 * episodes of one season sorted by episode number.
 */
package brarono.be.nebula.data.responses.vod;

import com.brarono.tv.androidlib.data.asset.Credit;
import brarono.be.nebula.data.detail.Episode;
import com.brarono.tv.androidlib.data.asset.Season;
import brarono.be.nebula.data.detail.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class VodDetailResponse {
    /**
     * Package-private like every field here, so classes in this package can read and write them
     * without the accessors.
     */
    boolean adult;
    String boxcoverImage;
    ArrayList<Credit> credits;
    String dubbedLocale;
    /**
     * Primitive ints such as duration, episode, season, minimumAge and productionYear read as 0
     * when never set, which cannot be told apart from a real 0.
     */
    int duration;
    int episode;
    /**
     * Flat list across all seasons; getEpisodes(Season) filters it on each call rather than
     * caching, so setEpisodes takes effect on the next call.
     */
    ArrayList<Episode> episodes;
    ArrayList<String> genres;
    String id;
    String longSynopsis;
    String mediumSynopsis;
    int minimumAge;
    String nextEpisode;
    /**
     * Integer rather than int, so an absent score stays null; unboxing it into an int without a
     * null check throws NullPointerException.
     */
    Integer operatorScore;
    String originalLocale;
    String originalTitle;
    ArrayList<String> parentalRatings;
    String posterImage;
    String productionLocation;
    int productionYear;
    Integer score;
    /**
     * Plain int season number, separate from seasonId and from the seasons list; nothing here
     * keeps them consistent.
     */
    int season;
    String seasonId;
    ArrayList<Season> seasons;
    String seriesId;
    String shortSynopsis;
    ArrayList<Stream> streams;
    String subtitleLocale;
    ArrayList<String> tags;
    String title;
    String type;
    /**
     * validFrom and validUntil are mutable Dates returned by reference, so callers that change
     * them change this object.
     */
    Date validFrom;
    Date validUntil;
    String wallpaperImage;

    public String getBoxcoverImage() {
        return boxcoverImage;
    }

    public ArrayList<Credit> getCredits() {
        return credits;
    }

    public String getDubbedLocale() {
        return dubbedLocale;
    }

    public int getDuration() {
        return duration;
    }

    public int getEpisode() {
        return episode;
    }

    /**
     * Returns the stored list itself, holding episodes of every season, or null if none were set.
     */
    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    /**
     * Builds a fresh list on each call, so callers may modify the result freely; it is empty,
     * never null, when season or the episode list is null.
     */
    public ArrayList<Episode> getEpisodes(Season season) {
        ArrayList<Episode> result = new ArrayList<Episode>();
        if (season != null && episodes != null) {
            for (Episode episode : episodes) {
                // Keeps an episode only when its season number equals the given season's number,
                // e.g. season 2 keeps episodes tagged 2 and drops those tagged 1 or 3.
                if (episode.getSeason() == season.getSeason()) {
                    result.add(episode);
                }
            }
            // Sorts ascending by episode number; Collections.sort is stable, so two entries with
            // the same number keep their order from the episodes list. Example: episodes 3, 1, 2
            // in season 2 come back as 1, 2, 3.
            Collections.sort(result, new Comparator<Episode>() {
                public int compare(Episode lhs, Episode rhs) {
                    return lhs.getEpisode() - rhs.getEpisode();
                }
            });
        }
        return result;
    }

    public ArrayList<String> getGenres() {
        return genres;
    }

    public String getId() {
        return id;
    }

    public String getLongSynopsis() {
        return longSynopsis;
    }

    public String getMediumSynopsis() {
        return mediumSynopsis;
    }

    public int getMinimumAge() {
        return minimumAge;
    }

    public String getNextEpisode() {
        return nextEpisode;
    }

    /**
     * May return null, unlike the int getters, as with getScore.
     */
    public Integer getOperatorScore() {
        return operatorScore;
    }

    public String getOriginalLocale() {
        return originalLocale;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public ArrayList<String> getParentalRatings() {
        return parentalRatings;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public String getProductionLocation() {
        return productionLocation;
    }

    public int getProductionYear() {
        return productionYear;
    }

    public Integer getScore() {
        return score;
    }

    public int getSeason() {
        return season;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public ArrayList<Season> getSeasons() {
        return seasons;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getShortSynopsis() {
        return shortSynopsis;
    }

    /**
     * Returns the stored Stream list, null until setStreams runs.
     */
    public ArrayList<Stream> getStreams() {
        return streams;
    }

    public String getSubtitleLocale() {
        return subtitleLocale;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public String getWallpaperImage() {
        return wallpaperImage;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setBoxcoverImage(String boxcoverImage) {
        this.boxcoverImage = boxcoverImage;
    }

    public void setCredits(ArrayList<Credit> credits) {
        this.credits = credits;
    }

    public void setDubbedLocale(String dubbedLocale) {
        this.dubbedLocale = dubbedLocale;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    /**
     * Replaces the list reference without copying, so later changes to the passed list are seen by
     * both getEpisodes overloads.
     */
    public void setEpisodes(ArrayList<Episode> episodes) {
        this.episodes = episodes;
    }

    public void setGenres(ArrayList<String> genres) {
        this.genres = genres;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLongSynopsis(String longSynopsis) {
        this.longSynopsis = longSynopsis;
    }

    public void setMediumSynopsis(String mediumSynopsis) {
        this.mediumSynopsis = mediumSynopsis;
    }

    public void setMinimumAge(int minimumAge) {
        this.minimumAge = minimumAge;
    }

    public void setNextEpisode(String nextEpisode) {
        this.nextEpisode = nextEpisode;
    }

    public void setOperatorScore(Integer operatorScore) {
        this.operatorScore = operatorScore;
    }

    public void setOriginalLocale(String originalLocale) {
        this.originalLocale = originalLocale;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public void setParentalRatings(ArrayList<String> parentalRatings) {
        this.parentalRatings = parentalRatings;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }

    public void setProductionLocation(String productionLocation) {
        this.productionLocation = productionLocation;
    }

    public void setProductionYear(int productionYear) {
        this.productionYear = productionYear;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    /**
     * Stores the seasons list; getEpisodes(Season) does not read it, so a Season passed there need
     * not come from this list.
     */
    public void setSeasons(ArrayList<Season> seasons) {
        this.seasons = seasons;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setShortSynopsis(String shortSynopsis) {
        this.shortSynopsis = shortSynopsis;
    }

    public void setStreams(ArrayList<Stream> streams) {
        this.streams = streams;
    }

    public void setSubtitleLocale(String subtitleLocale) {
        this.subtitleLocale = subtitleLocale;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public void setWallpaperImage(String wallpaperImage) {
        this.wallpaperImage = wallpaperImage;
    }
}
