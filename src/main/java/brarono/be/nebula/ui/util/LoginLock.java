/*
 * Queues network requests that arrive while a login is needed and lets only the first caller start
 * the login. After login, performRequests runs every queued request, including the first one, then
 * resets so that the next call starts a new session.
 */
package brarono.be.nebula.ui.util;

import brarono.be.nebula.core.web.NetworkRequest;

import java.util.ArrayList;

public class LoginLock {

    private static int loginRequests = 0;

    public static ArrayList<NetworkRequest> mRequests = new ArrayList<NetworkRequest>();

    public static synchronized boolean addLoginRequest(NetworkRequest networkRequest) {
        mRequests.add(networkRequest);
        if (loginRequests == 0) {
            loginRequests++;
            return true; // Start login session
        } else if (loginRequests >= 1) {
            return false; // Already a login session in progress, wait.
        }
        return false;
    }

    public static synchronized void performRequests() {
        for (NetworkRequest nr : mRequests) {
            if (nr != null) {
                nr.execute();
            }
        }
        mRequests.clear();
        loginRequests = 0;
    }
}
