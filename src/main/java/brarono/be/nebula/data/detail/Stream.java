/*
 * Describes one playable stream as a mutable bean: its id, type and resolution, the entitlement
 * names attached to it and an optional pay-per-view offer. Setters store values as given, and
 * getters return them unchanged.
 */
package brarono.be.nebula.data.detail;

import brarono.be.nebula.data.vod.PayPerView;

import java.util.ArrayList;

public class Stream {
    ArrayList<String> entitlements;
    String id;
    PayPerView payPerView;
    String resolution;
    String type;

    public ArrayList<String> getEntitlements() {
        return this.entitlements;
    }

    public String getId() {
        return this.id;
    }

    public PayPerView getPayPerView() {
        return this.payPerView;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Stores the list reference itself, so later changes made through the caller's list show up
     * through getEntitlements.
     */
    public void setEntitlements(ArrayList<String> entitlements) {
        this.entitlements = entitlements;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPayPerView(PayPerView payPerView) {
        this.payPerView = payPerView;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setType(String type) {
        this.type = type;
    }
}
