/*
 * Builds the URL for similar-item recommendations of an EPG item of a given asset type.
 */
package brarono.be.nebula.core.recommendations;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.page.RibbonRequest;

public class EPGSimilarRequest extends RibbonRequest {
    private AssetType mType = null;

    /**
     * Uses mType, so type must be set before this is called.
     */
    public EPGSimilarRequest id(String id) {
        mUrl = Discover.location + "/srs/v1/recommendations/epg/similar/" + mType.getValue() + "/" + id;
        return this;
    }

    public EPGSimilarRequest type(AssetType type) {
        this.mType = type;
        return this;
    }
}
