/*
 * Summarises one VOD item: id, title, type, poster image, and season and episode numbers, each
 * behind a plain getter and setter.
 */
package brarono.be.nebula.data.responses.vod;

public class VodResponse {
    /**
     * episode and season are primitive ints, so an unset value reads 0 rather than null and cannot
     * be told apart from a real 0.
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
