/*
 * Holds one episode entry as a plain mutable bean: season and episode numbers, an id, a title, a
 * type and a poster image reference. Each field is read and written through a matching getter and
 * setter with no checks.
 */
package brarono.be.nebula.data.detail;

public class Episode {
    /**
     * The int fields default to 0 when never set, so season 0 or episode 0 cannot be told apart
     * from a missing value; the String fields default to null.
     */
    int episode;
    String id;
    String posterImage;
    int season;
    String title;
    String type;

    public int getEpisode() {
        return episode;
    }

    public String getId() {
        return id;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public int getSeason() {
        return season;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
