/*
 * Describes one ribbon: its title, name and icon image, a list of RibbonItem contents, a content
 * URL and message, and a list of RibbonProperty flags. Every member is a plain getter or setter
 * with no validation.
 */
package brarono.be.nebula.data.responses.page;

import java.util.ArrayList;

public class Ribbon {
    String contentMessage;
    String contentUrl;
    ArrayList<RibbonItem> contents;
    String iconImage;
    String name;
    /**
     * Holds enum flags such as SHOWPROGRESS; the list is null when never set.
     */
    ArrayList<RibbonProperty> properties;
    String title;

    public String getContentMessage() {
        return contentMessage;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing items through it changes this
     * ribbon.
     */
    public ArrayList<RibbonItem> getContents() {
        return contents;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getName() {
        return name;
    }

    public ArrayList<RibbonProperty> getProperties() {
        return properties;
    }

    public String getTitle() {
        return title;
    }

    public void setContentMessage(String contentMessage) {
        this.contentMessage = contentMessage;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setContents(ArrayList<RibbonItem> contents) {
        this.contents = contents;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperties(ArrayList<RibbonProperty> properties) {
        this.properties = properties;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
