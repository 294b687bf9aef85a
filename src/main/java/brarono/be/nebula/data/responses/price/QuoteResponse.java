/*
 * Holds a price quote: customer and original int prices, a quote id, a start and end time, and the
 * stream id, VOD id and type it names. Fields are set and read one by one with no checks between
 * them, such as start preceding end.
 */
package brarono.be.nebula.data.responses.price;

import java.util.Date;

public class QuoteResponse {
    int customerPrice;
    Date endTime;
    int originalPrice;
    String quoteId;
    Date startTime;
    String streamId;
    String type;
    String vodId;

    public int getCustomerPrice() {
        return customerPrice;
    }

    /**
     * Returns the stored Date itself; since Date is mutable, changing it through this reference
     * also changes this quote.
     */
    public Date getEndTime() {
        return endTime;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getType() {
        return type;
    }

    public String getVodId() {
        return vodId;
    }

    public void setCustomerPrice(int customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }
}
