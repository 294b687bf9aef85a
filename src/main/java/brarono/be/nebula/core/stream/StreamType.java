/*
 * String constants matching the stream type values that StreamRequest.type() documents.
 */
package brarono.be.nebula.core.stream;

public final class StreamType {
    public static final String LINEAR = "LINEAR";
    public static final String VOD = "VOD";
    public static final String REPLAY = "REPLAY";
}
