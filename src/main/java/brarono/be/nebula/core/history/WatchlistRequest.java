/*
 * Fetches the user's watchlist as a list of ribbon items, so it can fill a ribbon through the same
 * RibbonRequest interface as other ribbons.
 */
package brarono.be.nebula.core.history;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.page.RibbonRequest;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.data.responses.page.RibbonItem;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class WatchlistRequest extends RibbonRequest {

    /**
     * The URL argument is ignored, so the endpoint below is always used.
     */
    @Override
    public WatchlistRequest url(String url) { return this; }

    @Override
    public Request execute() {
        String endpoint = Discover.location + "/history/v1/watchlist?adult=false";
        // A TypeToken carries the full List<RibbonItem> type, which a plain class literal cannot
        // express because of generic erasure.
        GsonRequest<List<RibbonItem>> stringReq = new GsonRequest<>(
                endpoint,
                null,
                new TypeToken<List<RibbonItem>>() {}.getType(),
                mSuccessListener, mFailureListener, true);

        return NetworkQueue.getInstance().add(stringReq);
    }
}
