/*
 * Plain data holder for one TV program entry in a response: identifier, title, genres, tags,
 * poster image, season, episode number and short synopsis. Each field has a getter and setter with
 * no validation, and the list getters return the stored lists themselves, so changes made through
 * them affect this object.
 */
package brarono.be.nebula.data.responses;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class TVProgramResponse {
    /**
     * Unlike the other fields, id and title are protected, so subclasses and classes in this
     * package can reach them directly.
     */
    protected String id;
    protected String title;
    private ArrayList<String> genres;
    private ArrayList<String> tags;
    private String posterImage;
    /**
     * A String, so it stays null when absent rather than defaulting to a number.
     */
    private String season;
    /**
     * An int, so it reads 0 when never set.
     */
    private int episode;
    private String shortSynopsis;


    public int getEpisode() {
        return this.episode;
    }

    public ArrayList<String> getGenres() {
        return this.genres;
    }

    public String getId() {
        return this.id;
    }

    public String getPosterImage() {
        return this.posterImage;
    }

    public String getSeason() {
        return this.season;
    }

    public String getShortSynopsis() {
        return this.shortSynopsis;
    }

    public ArrayList<String> getTags() {
        return this.tags;
    }

    public String getTitle() {
        return this.title;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setGenres(ArrayList<String> genres) {
        this.genres = genres;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setShortSynopsis(String shortSynopsis) {
        this.shortSynopsis = shortSynopsis;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
