/*
 * Adds one asset to the user's favorites on the server, or removes it, and mirrors the change
 * locally. Callers chain id and type, may add delete and ignoreEventBus, then call execute.
 * execute queues a PUT (add) or a DELETE (remove) on the network queue. When the server answers,
 * the success callback updates the cache held by FavoritesRequest, posts a FavoritesChangedEvent
 * unless suppressed, and then passes the response to the caller's listener.
 */
package brarono.be.nebula.core.history;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.history.FavoriteResponse;
import brarono.be.nebula.ui.events.FavoritesChangedEvent;

import com.android.volley.Request;
import com.android.volley.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SetFavoriteRequest extends NetworkRequest {

    private String mId = null;
    private AssetType mType = null;
    /**
     * Picks DELETE over PUT and cache removal over cache insertion; left false, the request adds
     * the favorite.
     */
    private boolean mDelete = false;
    /**
     * When set, a success skips the FavoritesChangedEvent but still updates the cache and calls
     * the success listener.
     */
    private boolean ignoreEventBus = false;

    public SetFavoriteRequest id(final String id) {
        mId = id;

        return this;
    }

    public SetFavoriteRequest type(AssetType type) {
        mType = type;

        return this;
    }

    public SetFavoriteRequest delete() {
        mDelete = true;

        return this;
    }

    public SetFavoriteRequest ignoreEventBus() {
        ignoreEventBus = true;

        return this;
    }

    @Override
    public Request execute() {
        Request request = null;
        super.execute();

        String endpoint = Discover.location + "/history/v1/favorite";

        // Both id and type are required; if either is unset, nothing is queued and execute returns
        // null.
        if (mId != null && mType != null) {
            // With a type whose value is T and an id of 7, the URL ends in
            // /history/v1/favorite/T/7.
            endpoint += "/" + mType.getValue() + "/" + mId;

            GsonRequest<FavoriteResponse> jsonObjReq = new GsonRequest<>(
                    endpoint,
                    FavoriteResponse.class,
                    null,
                    new Response.Listener<FavoriteResponse>() {
                        @Override
                        public void onResponse(FavoriteResponse response) {
                            // Keep the local favorites cache in sync with the server
                            if (!mDelete) {
                                // The cache entry is rebuilt from this request's own type and id,
                                // not taken from the response body.
                                FavoritesRequest.addCachedFavorite(new FavoriteResponse(mType.getValue(), mId));
                            } else {
                                FavoritesRequest.deleteCachedFavorite(new FavoriteResponse(mType.getValue(), mId));
                            }

                            if (!ignoreEventBus) {
                                EventBus.getDefault().post(new FavoritesChangedEvent(mType));
                            }

                            if (mSuccessListener != null) {
                                mSuccessListener.onResponse(response);
                            }
                        }
                    },
                    mFailureListener,
                    true,
                    mDelete ? Request.Method.DELETE : Request.Method.PUT,
                    mDelete ? null : getBody());

            request = NetworkQueue.getInstance().add(jsonObjReq);
        }

        return request;
    }

    private String getBody() {
        String payload = null;

        try {
            JSONObject json = new JSONObject();
            // The PUT body is an empty JSON object, "{}"; if building it throws, the body stays
            // null.
            payload = json.toString();
        } catch (Exception ignored) {
        }

        return payload;
    }
}
