/*
 * Represents a TV channel as a serializable bean: its number, name, id, logos, entitlements, OTT
 * play rights and minimum age, with adult, audio-only and favorite flags. TVChannelComparator
 * orders channels by channel number for sorted lists.
 */
package brarono.be.nebula.data.epg;

import brarono.be.nebula.data.responses.epg.PlayRight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class TVChannel implements Serializable {
    private boolean adult;
    private boolean audioOnly;
    /**
     * Kept as a primitive int, so an unset channel number reads as 0, and getChannelNumber returns
     * a non-null boxed Integer.
     */
    private int channelNumber;
    private String defaultLogo;
    private ArrayList<String> entitlements;
    private boolean favorite;
    private String id;
    /**
     * Unlike channelNumber, this is a boxed Integer, so it stays null when no minimum age was set.
     */
    private Integer minimumAge;
    private String name;
    private ArrayList<PlayRight> ottPlayRights;
    private String squareLogo;

    /**
     * Orders channels by ascending channel number; 5 sorts before 12 because 5 - 12 is negative,
     * and equal numbers return 0.
     */
    public static class TVChannelComparator implements Comparator<TVChannel> {

        @Override
        public int compare(TVChannel lhs, TVChannel rhs) {
            if (lhs.getChannelNumber() == rhs.getChannelNumber()) {
                return 0;
            }
            return lhs.getChannelNumber() - rhs.getChannelNumber();
        }
    }

    public Integer getChannelNumber() {
        return this.channelNumber;
    }

    public String getDefaultLogo() {
        return this.defaultLogo;
    }

    public ArrayList<String> getEntitlements() {
        return this.entitlements;
    }

    public String getId() {
        return this.id;
    }

    public Integer getMinimumAge() {
        return this.minimumAge;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<PlayRight> getOttPlayRights() {
        return this.ottPlayRights;
    }

    public String getSquareLogo() {
        return this.squareLogo;
    }

    public boolean isAdult() {
        return this.adult;
    }

    public boolean isAudioOnly() {
        return this.audioOnly;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    /**
     * The Integer overload unboxes its argument, so passing null throws NullPointerException
     * rather than storing an unset value.
     */
    public void setChannelNumber(Integer channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setDefaultLogo(String defaultLogo) {
        this.defaultLogo = defaultLogo;
    }

    public void setEntitlements(ArrayList<String> entitlements) {
        this.entitlements = entitlements;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMinimumAge(Integer minimumAge) {
        this.minimumAge = minimumAge;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOttPlayRights(ArrayList<PlayRight> ottPlayRights) {
        this.ottPlayRights = ottPlayRights;
    }

    public void setSquareLogo(String squareLogo) {
        this.squareLogo = squareLogo;
    }
}
