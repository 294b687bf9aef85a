/*
 * Builds the similar-items recommendation URL for a VOD item, putting type and id into the path
 * unchanged.
 */
package brarono.be.nebula.core.recommendations;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.page.RibbonRequest;

public class VODSimilarRequest extends RibbonRequest {
    public VODSimilarRequest id(String type, String id) {
        mUrl = Discover.location + "/srs/v1/recommendations/vod/similar/" + type + "/" + id;
        return this;
    }
}
