/*
 * Named image form identifiers that ImageManager appends to image URLs as the form query value.
 */
package brarono.be.nebula.ui.image;

public enum Recipe {

    /**
     * ImageManager appends a screen-density digit to values that end in a dash. The detail recipes
     * reuse the card values.
     */
    EPGCARD("epg-card-"),
    VODCARD("vod-card-"),
    VODDETAIL("vod-card-"),
    EPGDETAIL("epg-card-"),
    CHANNEL("channel-1"),
    BANNER("banner-1"),
    RIBBONICON("ribbon-icon-1");

    private String value;

    Recipe(String value) {

        this.value = value;
    }

    public final String getValue() {

        return value;
    }

    /**
     * Because this returns the value, string concatenation yields for example "channel-1" and not
     * the constant name.
     */
    @Override
    public final String toString() {

        return getValue();
    }
}
