/*
 * Extends the program response with credits, long and medium synopses, a minimum age and a
 * production year.
 */
package brarono.be.nebula.data.epg;

import com.brarono.tv.androidlib.data.asset.Credit;
import brarono.be.nebula.data.responses.TVProgramResponse;

import java.util.ArrayList;

public class TVShowDetailProgram extends TVProgramResponse {
    private ArrayList<Credit> credits;
    private String longSynopsis;
    private String mediumSynopsis;
    /**
     * A primitive int, so an absent minimum age reads as 0, while productionYear is a boxed
     * Integer and stays null when absent.
     */
    private int minimumAge;
    private Integer productionYear;

    public ArrayList<Credit> getCredits() {
        return this.credits;
    }

    public String getLongSynopsis() {
        return this.longSynopsis;
    }

    public String getMediumSynopsis() {
        return this.mediumSynopsis;
    }

    public int getMinimumAge() {
        return this.minimumAge;
    }

    public Integer getProductionYear() {
        return this.productionYear;
    }

    public void setCredits(ArrayList<Credit> credits) {
        this.credits = credits;
    }

    public void setLongSynopsis(String longSynopsis) {
        this.longSynopsis = longSynopsis;
    }

    public void setMediumSynopsis(String mediumSynopsis) {
        this.mediumSynopsis = mediumSynopsis;
    }

    public void setMinimumAge(int minimumAge) {
        this.minimumAge = minimumAge;
    }

    public void setProductionYear(Integer productionYear) {
        this.productionYear = productionYear;
    }
}
