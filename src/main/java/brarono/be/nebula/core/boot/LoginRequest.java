/*
 * Creates a session by posting the trimmed credentials, the stored device id and device properties
 * to the session endpoint of the discovered server. On success it saves the returned device,
 * session and customer ids, the credentials, entitlements and expiry in UserPreferences. It then
 * clears the Volley cache and logs a successful authentication. On failure it logs the error. If
 * the server reports AA_DEVICE_NOT_FOUND and retries remain, it forgets the device id and logs in
 * again with one fewer retry. Set username and password through the fluent setters before calling
 * execute.
 */
package brarono.be.nebula.core.boot;

import android.os.Build;

import brarono.be.nebula.core.UserPreferences;
import brarono.be.nebula.core.log.LogManager;
import brarono.be.nebula.core.util.ErrorResponse;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.log.CategorySubType;
import brarono.be.nebula.data.log.CategoryType;
import brarono.be.nebula.data.log.LogEvent;
import brarono.be.nebula.data.responses.boot.LoginResponse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

public class LoginRequest extends NetworkRequest {
    private final String TAG = getClass().getCanonicalName();
    private String mUsername = null;
    private String mPassword = null;
    /**
     * Defaults to one retry, so an unknown device causes at most one fresh login unless retries()
     * changes this.
     */
    private int mRetries = 1;

    /**
     * Builds
     * {"type":"OTT","username":..,"password":..,"device":{"id":..,"properties":{..},"alias":""}}.
     * Any exception, including a null username or password reaching trim(), makes this return null
     * as the body.
     */
    private String getBody() {
        String body = null;
        try {
            JSONObject req = new JSONObject();
            req.put("type", "OTT");
            req.put("username", mUsername.trim());
            req.put("password", mPassword.trim());

            JSONObject device = new JSONObject();

            String deviceId = UserPreferences.getDeviceId();
            // With no stored device id, the id is sent as JSON null. onResponse then stores
            // whatever device id the response returns.
            device.put("id", deviceId == null ? JSONObject.NULL : deviceId);

            JSONObject props = new JSONObject();
            props.put("deviceOS", "Android");
            props.put("deviceOSVersion", String.valueOf(Build.VERSION.SDK_INT));
            props.put("deviceModel", Build.MODEL);

            device.put("properties", props);
            device.put("alias", "");

            req.put("device", device);
            body = req.toString();
        } catch (Exception e) {
            e.toString();
        }

        return body;
    }

    @Override
    public Request execute() {
        String uri = Discover.location + "/v1/session";

        GsonRequest request = new GsonRequest<>(uri, LoginResponse.class, null, getBody(),
            new Response.Listener<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse response) {
                    UserPreferences.setDeviceId(response.getDevice());
                    UserPreferences.setSessionId(response.getId());
                    UserPreferences.setCustomerId(response.getCustomer());

                    // The untrimmed values are saved here, while the request body carried trimmed
                    // ones.
                    UserPreferences.setUsername(mUsername);
                    UserPreferences.setPassword(mPassword);

                    // Without response properties, null is passed, which setEntitlements saves as
                    // an empty set.
                    if (response.getProperties() != null) {
                        UserPreferences.setEntitlements(response.getProperties().getEntitlements());
                    } else {
                        UserPreferences.setEntitlements(null);
                    }

                    // The expiry text in the form yyyy-MM-dd'T'HH:mm:ss'Z' is read as UTC and
                    // saved as epoch milliseconds. On a ParseException the previously stored
                    // timeout is kept.
                    SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        UserPreferences.setSessionTimeout(iso8601Format.parse(response.getExpires()).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Drops every cached response, so nothing cached under an earlier session is
                    // served after this login.
                    NetworkQueue.getInstance().getRequestQueue().getCache().clear();

                    LogManager.addEvent(new LogEvent()
                        .type(CategoryType.AUTHENTICATE).subType(CategorySubType.STATE).property("success", true));

                    if (mSuccessListener != null) {
                        mSuccessListener.onResponse(response);
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogManager.addEvent(new LogEvent()
                    .type(CategoryType.AUTHENTICATE).subType(CategorySubType.STATE).property("success", false)
                    .error(ErrorResponse.parseError(error)));

                /*
                Device not found

                - Solution/workaround:
                  - Delete the device id from the application cache
                  - Create a new session using credentials
                */

                ErrorResponse errorResponse = ErrorResponse.parseError(error);
                // With the default of one retry, the first attempt fails and the device id is
                // cleared. A second LoginRequest then runs with retries 0 and the same credentials
                // and listeners. If it fails too, the error reaches mFailureListener. Every failed
                // attempt is logged, and the failure listener is not called for an attempt that
                // triggers a retry.
                if (mRetries > 0 && errorResponse != null && errorResponse.errorCode != null &&
                        errorResponse.errorCode.equalsIgnoreCase("AA_DEVICE_NOT_FOUND")) {
                    // Clearing the id first makes the retried body send the device id as null.
                    UserPreferences.setDeviceId(null);

                    new LoginRequest()
                        .username(mUsername).password(mPassword)
                        .retries(mRetries - 1).onSuccess(mSuccessListener).onFailure(mFailureListener).execute();
                } else {
                    if (mFailureListener != null) {
                        mFailureListener.onErrorResponse(error);
                    }
                }
            }
        });

        return NetworkQueue.getInstance().add(request);
    }

    public LoginRequest password(String password) {
        mPassword = password;

        return this;
    }

    public LoginRequest retries(int retries) {
        mRetries = retries;

        return this;
    }

    public LoginRequest username(String username) {
        mUsername = username;

        return this;
    }
}
