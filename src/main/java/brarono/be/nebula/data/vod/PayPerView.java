/*
 * Mutable holder for a pay-per-view offer's hours and price as plain ints, set and read without
 * validation.
 */
package brarono.be.nebula.data.vod;

public class PayPerView {
    int hours;
    int price;

    public int getHours() {
        return hours;
    }

    public int getPrice() {
        return price;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
