/*
 * Adds one asset to the user's watchlist on the server with a PUT that has no body. The server's
 * answer goes straight to the caller's listeners, with no local cache or event update.
 */
package brarono.be.nebula.core.history;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.history.BookmarkResponse;

import com.android.volley.Request;

public class SetWatchlistRequest extends NetworkRequest {

    private String mId = null;
    private AssetType mType = null;

    public SetWatchlistRequest id(final String id) {
        mId = id;

        return this;
    }

    public SetWatchlistRequest type(AssetType type) {
        mType = type;

        return this;
    }

    @Override
    public Request execute() {
        super.execute();

        String endpoint = Discover.location + "/history/v1/watchlist";
        // Type must be set before execute, because mType.getValue() is called without any check,
        // so a missing type throws NullPointerException here.
        endpoint += "/" + mType.getValue() + "/" + mId;
        GsonRequest<BookmarkResponse> jsonObjReq = new GsonRequest<>(
                endpoint,
                BookmarkResponse.class,
                null,
                mSuccessListener,
                mFailureListener,
                true,
                Request.Method.PUT,
                null);

        return NetworkQueue.getInstance().add(jsonObjReq);
    }
}
