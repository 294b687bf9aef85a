/*
 * Holds the channel list last stored by ChannelsRequest in a static field and finds channels in it
 * by id.
 */
package brarono.be.nebula.core.epg;

import brarono.be.nebula.data.epg.TVChannel;

import java.util.ArrayList;

public class EPGService {

	@SuppressWarnings("unused")
	private static final String TAG = "EPGService";
	private static ArrayList<TVChannel> mCachedChannels;

	/**
	 * Linear scan by exact id; returns null for a null id, before any list is stored, or when
	 * nothing matches.
	 */
	public static TVChannel getCachedChannel(String channelId) {
		if (channelId == null) {
			return null;
		}
		if (mCachedChannels != null) {
			for (TVChannel channel : mCachedChannels) {
				if (channel.getId().equals(channelId)) {
					return channel;
				}
			}
		}
		return null;
	}

	public static void setCachedChannels(ArrayList<TVChannel> mCachedChannels) {
		EPGService.mCachedChannels = mCachedChannels;
	}
}
