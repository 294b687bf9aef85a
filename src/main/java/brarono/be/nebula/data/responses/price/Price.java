/*
 * Holds a customer price and an original price as ints, plus a quote id; nothing here checks units
 * or any relation between the two prices.
 */
package brarono.be.nebula.data.responses.price;

public class Price {
    int customerPrice;
    int originalPrice;
    String quoteId;

    public int getCustomerPrice() {
        return customerPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setCustomerPrice(int customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }
}
