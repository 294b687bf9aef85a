// Stand-in for androidx.tvprovider (not served by any registry here): a channel row of the platform's TV provider,
// with only the members this project calls.
package androidx.tvprovider.media.tv;

import android.database.Cursor;
import android.media.tv.TvContract;

public final class Channel {
    /**
     * This stub's projection lists only six columns, unlike the androidx class, whose projection
     * covers many more channel columns. Its fromCursor reads only these six, and any other column
     * the cursor holds is ignored.
     */
    public static final String[] PROJECTION = {
            TvContract.Channels._ID,
            TvContract.Channels.COLUMN_INPUT_ID,
            TvContract.Channels.COLUMN_DISPLAY_NAME,
            TvContract.Channels.COLUMN_ORIGINAL_NETWORK_ID,
            TvContract.Channels.COLUMN_TRANSPORT_STREAM_ID,
            TvContract.Channels.COLUMN_SERVICE_ID,
    };

    private long id = -1;
    private String inputId;
    private String displayName;
    private int originalNetworkId;
    private int transportStreamId;
    private int serviceId;

    private Channel() {
    }

    /** Reads the columns of {@link #PROJECTION} that the cursor holds. */
    public static Channel fromCursor(Cursor cursor) {
        Channel channel = new Channel();
        int index = cursor.getColumnIndex(TvContract.Channels._ID);
        if (index >= 0 && !cursor.isNull(index)) channel.id = cursor.getLong(index);
        index = cursor.getColumnIndex(TvContract.Channels.COLUMN_INPUT_ID);
        if (index >= 0) channel.inputId = cursor.getString(index);
        index = cursor.getColumnIndex(TvContract.Channels.COLUMN_DISPLAY_NAME);
        if (index >= 0) channel.displayName = cursor.getString(index);
        index = cursor.getColumnIndex(TvContract.Channels.COLUMN_ORIGINAL_NETWORK_ID);
        if (index >= 0) channel.originalNetworkId = cursor.getInt(index);
        index = cursor.getColumnIndex(TvContract.Channels.COLUMN_TRANSPORT_STREAM_ID);
        if (index >= 0) channel.transportStreamId = cursor.getInt(index);
        index = cursor.getColumnIndex(TvContract.Channels.COLUMN_SERVICE_ID);
        if (index >= 0) channel.serviceId = cursor.getInt(index);
        return channel;
    }

    public long getId() {
        return id;
    }

    public String getInputId() {
        return inputId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getOriginalNetworkId() {
        return originalNetworkId;
    }

    public int getTransportStreamId() {
        return transportStreamId;
    }

    public int getServiceId() {
        return serviceId;
    }

    @Override
    public String toString() {
        return "Channel{id=" + id + ", inputId=" + inputId + ", displayName=" + displayName
                + ", originalNetworkId=" + originalNetworkId + ", transportStreamId=" + transportStreamId
                + ", serviceId=" + serviceId + "}";
    }
}
