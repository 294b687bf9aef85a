/*
 * Pairs one Banner with an ordered list of Ribbon rows; getters return the stored objects
 * themselves, so changes made by callers show up here.
 */
package brarono.be.nebula.data.responses.page;

import java.util.ArrayList;

public class PageResponse {
    Banner banner;
    ArrayList<Ribbon> ribbons;

    public Banner getBanner() {
        return banner;
    }

    public ArrayList<Ribbon> getRibbons() {
        return ribbons;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public void setRibbons(ArrayList<Ribbon> ribbons) {
        this.ribbons = ribbons;
    }
}
