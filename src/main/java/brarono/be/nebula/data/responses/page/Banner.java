/*
 * Read-only banner data: an image reference plus the type and id of an action, all exposed through
 * getters.
 */
package brarono.be.nebula.data.responses.page;

public class Banner {
    private String actionId;
    private String actionType;
    private String bannerImage;

    public String getActionId() {
        return actionId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getBannerImage() {
        return bannerImage;
    }
}
