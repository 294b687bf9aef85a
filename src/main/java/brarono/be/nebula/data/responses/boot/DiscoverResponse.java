/*
 * Holds the environment and location strings of a discovery response; both start as null and
 * change only through their setters, with no validation.
 */
package brarono.be.nebula.data.responses.boot;

@SuppressWarnings("UnusedDeclaration")
public class DiscoverResponse {
    private String environment = null;
    private String location = null;

    public String getEnvironment() {
        return this.environment;
    }

    public String getLocation() {
        return this.location;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setLocation(String location) {
        this.location = location;
    }

}
