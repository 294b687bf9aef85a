/*
 * Holds a login response: customer, device, id, type and expiry as strings, plus a nested
 * LoginProperties object. Nothing is parsed or checked here; every value is kept as received.
 */
package brarono.be.nebula.data.responses.boot;

@SuppressWarnings("UnusedDeclaration")
public class LoginResponse {
    private String customer;
    private String device;
    /**
     * Kept as raw text, so any date parsing or expiry comparison happens in the caller.
     */
    private String expires;
    private String id;
    /**
     * Null until set; login name, packages and entitlements are reached only through this object.
     */
    private LoginProperties properties;
    private String type;

    public String getCustomer() {
        return this.customer;
    }

    public String getDevice() {
        return this.device;
    }

    public String getExpires() {
        return this.expires;
    }

    public String getId() {
        return this.id;
    }

    public LoginProperties getProperties() {
        return this.properties;
    }

    public String getType() {
        return this.type;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProperties(LoginProperties properties) {
        this.properties = properties;
    }

    public void setType(String type) {
        this.type = type;
    }

}
