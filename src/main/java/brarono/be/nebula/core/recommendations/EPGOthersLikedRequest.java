/*
 * Builds the URL for others-liked recommendations of an EPG item, limited to the configured past
 * and future EPG windows.
 */
package brarono.be.nebula.core.recommendations;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.page.RibbonRequest;
import brarono.be.nebula.core.util.SettingsManager;

public class EPGOthersLikedRequest extends RibbonRequest {
    private AssetType mType = null;

    /**
     * Reads mType, so type must be called first; the windows are days turned into hours, so 7 days
     * gives 168.
     */
    public EPGOthersLikedRequest id(String id) {
        mUrl = Discover.location + "/srs/v1/recommendations/epg/othersliked/" + mType.getValue() + "/" + id;
        mUrl += "?beforeHours=" + SettingsManager.getInteger("epgPastDays", 7) * 24;
        mUrl += "&afterHours=" + SettingsManager.getInteger("epgFutureDays", 7) * 24;
        return this;
    }

    public EPGOthersLikedRequest type(AssetType type) {
        this.mType = type;
        return this;
    }
}
