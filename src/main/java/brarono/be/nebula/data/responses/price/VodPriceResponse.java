/*
 * Links a stream id and a type to one Price, which is null until set.
 */
package brarono.be.nebula.data.responses.price;

public class VodPriceResponse {
    Price price;
    String streamId;
    String type;

    public String getStreamId() {
        return streamId;
    }

    /**
     * Reads the price field despite the accessor name; setStreamRateElement writes that same
     * field.
     */
    public Price getStreamRateElement() {
        return price;
    }

    public String getType() {
        return type;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setStreamRateElement(Price price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }
}
