/*
 * Carries one TVChannel, fixed at construction and read through getChannel; nothing here rejects a
 * null channel.
 */
package brarono.be.nebula.ui.events;

import brarono.be.nebula.data.epg.TVChannel;

public class ChannelFilterEvent {

    private final TVChannel mChannel;

    public ChannelFilterEvent(TVChannel channel) {
        mChannel = channel;
    }

    public TVChannel getChannel() {
        return mChannel;
    }
}
