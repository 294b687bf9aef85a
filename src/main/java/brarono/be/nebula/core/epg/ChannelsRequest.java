/*
 * Loads the full channel list, then reorders and filters it before the caller sees it. Channels
 * matching the favorite records come first, each group is sorted by channel number, and an
 * optional play right narrows the result. The chainable favorites and playRight calls set fields
 * that the response handler reads when the response arrives, not when execute is called. The
 * unfiltered server list goes into the EPGService cache so single channels can later be looked up
 * by id.
 */
package brarono.be.nebula.core.epg;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.responses.GetChannelsResponse;
import brarono.be.nebula.data.responses.epg.PlayRight;
import brarono.be.nebula.data.responses.history.FavoriteResponse;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChannelsRequest extends NetworkRequest {

    /**
     * Favorite records to match against; null means no channel is marked as a favorite.
     */
    private ArrayList<FavoriteResponse> favorites = null;
    /**
     * When non-null, only channels whose OTT play rights contain this value are kept.
     */
    private PlayRight mPlayRight = null;

    @Override
    public Request execute() {
        String strRequest = Discover.location + "/epg/v1/channel";

        GsonRequest<GetChannelsResponse> myReq = new GsonRequest<GetChannelsResponse>(strRequest, GetChannelsResponse.class, null, new Response.Listener<GetChannelsResponse>() {

            @Override
            public void onResponse(GetChannelsResponse arg0) {
                ArrayList<TVChannel> sortedChannels = new ArrayList<>();
                ArrayList<TVChannel> reversedFavoriteChannels = new ArrayList<>();
                ArrayList<TVChannel> otherChannels = new ArrayList<>();

                // Order the channels (first favorites, then the others). Adult channels are skipped and, when a play right is set, only channels with that play right are kept.
                for (TVChannel channel : arg0.channels) {
                    if (!channel.isAdult()) {
                        boolean isFavorite = false;
                        if (favorites != null) {
                            for (FavoriteResponse favorite : favorites) {
                                // A favorite matches when its type equals the channel asset type
                                // value, ignoring case, and its id equals the channel id exactly.
                                if (favorite.getType().equalsIgnoreCase(AssetType.CHANNEL.getValue()) && favorite.getId().equals(channel.getId())) {
                                    channel.setFavorite(true);
                                    reversedFavoriteChannels.add(channel);
                                    isFavorite = true;
                                }
                            }
                        }
                        if (!isFavorite) {
                            otherChannels.add(channel);
                        }
                    }
                }

                // Both groups sort ascending by channel number, e.g. 12, 3, 7 become 3, 7, 12;
                // favorites then come before all other channels whatever their numbers.
                Collections.sort(reversedFavoriteChannels, new Comparator<TVChannel>() {
                    @Override
                    public int compare(TVChannel lhs, TVChannel rhs) {
                        return lhs.getChannelNumber()-rhs.getChannelNumber();
                    }
                });

                Collections.sort(otherChannels, new Comparator<TVChannel>() {
                    @Override
                    public int compare(TVChannel lhs, TVChannel rhs) {
                        return lhs.getChannelNumber()-rhs.getChannelNumber();
                    }
                });

                sortedChannels.addAll(reversedFavoriteChannels);
                sortedChannels.addAll(otherChannels);
                // Walks backwards so a removal does not shift the indexes still to be visited;
                // with a play right set, channels with no OTT play rights are dropped too.
                for (int i = sortedChannels.size()-1; i >= 0; i--) {
                    if (mPlayRight != null && (sortedChannels.get(i).getOttPlayRights() == null || !sortedChannels.get(i).getOttPlayRights().contains(mPlayRight))) {
                        sortedChannels.remove(i);
                    }
                }

                // Caches a copy of the server's list, adult channels included, before the field is
                // replaced below, so EPGService lookups see every channel while the listener gets
                // only the sorted, filtered list.
                EPGService.setCachedChannels(new ArrayList<>(arg0.channels));
                arg0.channels = sortedChannels;

                if (mSuccessListener != null) {
                    mSuccessListener.onResponse(arg0);
                }
            }
        }, mFailureListener);
        return NetworkQueue.getInstance().add(myReq);
    }

    public ChannelsRequest favorites(ArrayList<FavoriteResponse> favorites) {
        this.favorites = favorites;
        return this;
    }

    public ChannelsRequest playRight(PlayRight rights) {
        this.mPlayRight = rights;
        return this;
    }
}
