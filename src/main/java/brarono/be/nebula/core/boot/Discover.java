/*
 * Holds the server base URL and environment set by DiscoverRequest. Both are null until it
 * succeeds.
 */
package brarono.be.nebula.core.boot;

public class Discover {
    public static String location = null;
    public static String environment = null;
}
