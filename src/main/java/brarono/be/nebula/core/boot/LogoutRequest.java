/*
 * Signs the user out. It logs a logout event and builds a request against the session endpoint. It
 * then clears the stored session, customer, credentials, entitlements and timeout, and restarts
 * the app at SplashScreen in a fresh task. Only after that is the server request queued. Local
 * state is cleared whatever the server later answers; the outcome is only logged, and neither
 * mSuccessListener nor mFailureListener is ever called.
 */
package brarono.be.nebula.core.boot;

import android.content.Intent;

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.UserPreferences;
import brarono.be.nebula.core.log.LogManager;
import brarono.be.nebula.core.util.ErrorResponse;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.log.CategorySubType;
import brarono.be.nebula.data.log.CategoryType;
import brarono.be.nebula.data.log.LogEvent;
import brarono.be.nebula.ui.boot.SplashScreen;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LogoutRequest extends NetworkRequest {
    @Override
    public Request execute() {
        String uri = Discover.location + "/v1/session";

        LogManager.addEvent(new LogEvent()
            .type(CategoryType.AUTHENTICATE).subType(CategorySubType.LOGOUT).pageUrl("settings"));

        // Both listeners only record the result. They run after the splash screen has already been
        // started.
        GsonRequest request = new GsonRequest<>(uri, null, null,
            new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    LogManager.addEvent(new LogEvent()
                        .type(CategoryType.AUTHENTICATE).subType(CategorySubType.STATE).property("success", true));
                }
            }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogManager.addEvent(new LogEvent()
                            .type(CategoryType.AUTHENTICATE).subType(CategorySubType.STATE).property("success", false)
                            .error(ErrorResponse.parseError(error)));
                    }
            }, true, 3);

        // The device id is kept, so the next LoginRequest sends it again.
        UserPreferences.setSessionId(null);
        UserPreferences.setCustomerId(null);
        UserPreferences.setUsername(null);
        UserPreferences.setPassword(null);
        UserPreferences.setEntitlements(null);
        UserPreferences.setSessionTimeout(0);

        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
        // removes the existing activity stack, so back navigation cannot return to signed-in
        // screens.
        Intent intent = new Intent(ApplicationContextProvider.getContext(), SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ApplicationContextProvider.getContext().startActivity(intent);

        return NetworkQueue.getInstance().add(request);
    }
}
