/*
 * Holds the properties block of a login response: login name, display name, and lists of package
 * and entitlement strings. LoginResponse embeds one instance; the getters return the stored lists
 * themselves, so changes made through them affect this object.
 */
package brarono.be.nebula.data.responses.boot;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class LoginProperties {
    private String loginName;
    private ArrayList<String> packages;
    private ArrayList<String> entitlements;
    private String displayName;

    public String getDisplayName() {
        return this.displayName;
    }

    public ArrayList<String> getEntitlements() {
        return this.entitlements;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public ArrayList<String> getPackages() {
        return this.packages;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEntitlements(ArrayList<String> entitlements) {
        this.entitlements = entitlements;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPackages(ArrayList<String> packages) {
        this.packages = packages;
    }

}
