/*
 * Handles Volley errors and recovers from an expired session. When the error body is JSON whose
 * code is AA_INVALID_SESSION, it logs a login event and logs in again with the stored username and
 * password; on success LoginLock replays the requests it holds. If that login fails, the session
 * is cleared and the app restarts at SplashScreen in a new task. Every other error goes to
 * onError, which subclasses override. setRequest must supply the failed request beforehand so it
 * can be handed to LoginLock.
 */
package brarono.be.nebula.core.web;

import android.content.Intent;

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.UserPreferences;
import brarono.be.nebula.core.boot.LoginRequest;
import brarono.be.nebula.core.log.LogManager;
import brarono.be.nebula.data.log.CategorySubType;
import brarono.be.nebula.data.log.CategoryType;
import brarono.be.nebula.data.log.LogEvent;
import brarono.be.nebula.ui.boot.SplashScreen;
import brarono.be.nebula.ui.util.LoginLock;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The type Error listener.
 */
public class ErrorListener implements Response.ErrorListener {

    /**
     * The Tag.
     */
    private String TAG = getClass().getCanonicalName();

    /**
     * The M request.
     */
    public NetworkRequest mRequest;

    /**
     * The Retries.
     */
    int retries = 1;

    /**
     * On error.
     *
     * @param error the error
     */
    public void onError(VolleyError error) {

    }

    /* (non-Javadoc)
     * @see com.android.volley.Response.ErrorListener#onErrorResponse(com.android.volley.VolleyError)
     */
    @Override
    public void onErrorResponse(final VolleyError error) {
        try {

            // A null networkResponse (no server reply), a non-JSON body or a missing code key
            // throws, and the catch below sends the error to onError.
            JSONObject obj = new JSONObject(new String(error.networkResponse.data));
            // retries starts at 1, so each listener tries one re-login; a later invalid-session
            // error on the same listener goes to onError.
            if (obj.getString("code").equalsIgnoreCase("AA_INVALID_SESSION") && retries > 0) {

                retries--;

                // A login starts only when LoginLock returns true; otherwise the request is only
                // passed to LoginLock.
                if (LoginLock.addLoginRequest(mRequest)) {
                    LogManager.addEvent(new LogEvent().type(CategoryType.AUTHENTICATE).subType(CategorySubType.LOGIN));
                    LoginRequest request = new LoginRequest().username(UserPreferences.getUsername()).password(UserPreferences.getPassword());
                    request.onSuccess(new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            LoginLock.performRequests();
                        }
                    });
                    request.onFailure(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError err) {
                            UserPreferences.setSessionId(null);
                            UserPreferences.setSessionTimeout(0l);
                            Intent intent = new Intent(ApplicationContextProvider.getContext(), SplashScreen.class);
                            // NEW_TASK is required when starting an activity from the application
                            // context, and CLEAR_TASK drops the existing back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ApplicationContextProvider.getContext().startActivity(intent);
                        }
                    });
                    request.execute();
                }
            } else {
                onError(error);
            }
        } catch (Exception e) {
            e.toString();
            onError(error);
        }

    }

    /**
     * Sets request.
     *
     * @param request the request
     */
    public void setRequest(NetworkRequest request) {
        this.mRequest = request;
    }
}
