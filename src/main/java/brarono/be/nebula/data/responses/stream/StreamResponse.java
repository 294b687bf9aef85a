/*
 * Describes a playback stream: ids, a manifest string, a bookmark offset, a keepalive value and an
 * optional StreamTime with start and end dates. Each accessor reads or writes one field; no units
 * are fixed by this code.
 */
package brarono.be.nebula.data.responses.stream;

import java.util.Date;

public class StreamResponse {
    String assetId;
    long bookmarkOffset;
    /**
     * Null until setEvent is called, so callers must check it before reading start or end.
     */
    StreamTime event;
    String id;
    long keepalive;
    String manifest;

    public String getAssetId() {
        return assetId;
    }

    public long getBookmarkOffset() {
        return bookmarkOffset;
    }

    public StreamTime getEvent() {
        return event;
    }

    public String getId() {
        return id;
    }

    public long getKeepalive() {
        return keepalive;
    }

    public String getManifest() {
        return manifest;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setBookmarkOffset(long bookmarkOffset) {
        this.bookmarkOffset = bookmarkOffset;
    }

    public void setEvent(StreamTime event) {
        this.event = event;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeepalive(long keepalive) {
        this.keepalive = keepalive;
    }

    public void setManifest(String manifest) {
        this.manifest = manifest;
    }

    /**
     * Static nested class, so it can be created without a StreamResponse instance; its Dates are
     * returned as stored, not copied.
     */
    public static class StreamTime {
        private Date end;
        private Date start;

        public Date getEnd() {
            return end;
        }

        public Date getStart() {
            return start;
        }

        public void setEnd(Date end) {
            this.end = end;
        }

        public void setStart(Date start) {
            this.start = start;
        }
    }
}
