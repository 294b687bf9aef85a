/*
 * Carries the channel list of a response as a single public field of TVChannel objects.
 */
package brarono.be.nebula.data.responses;

import brarono.be.nebula.data.epg.TVChannel;

import java.util.ArrayList;

public class GetChannelsResponse {
    public ArrayList<TVChannel> channels;
}
