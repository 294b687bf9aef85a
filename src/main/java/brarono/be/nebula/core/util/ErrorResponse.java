/*
 * Turns a VolleyError into an errorId, errorCode and errorMessage read from the JSON body of the
 * error's network response.
 */
package brarono.be.nebula.core.util;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ErrorResponse {
    public String errorId = null;
    public String errorMessage = null;
    public String errorCode = null;

    /**
     * Helper method to parse VolleyError
     *
     * @param error Error object to parse
     * @return ErrorResponse object, a translated version of the Volley error
     */
    public static ErrorResponse parseError(VolleyError error) {
        ErrorResponse response = new ErrorResponse();

        try {
            // A missing network response, a body that is not JSON, or any other exception falls
            // through to the catch block. Keys absent from valid JSON simply stay null.
            JSONObject data = new JSONObject(new String(error.networkResponse.data));

            if (data.has("errorId")) {
                response.errorId = data.getString("errorId");
            }

            if (data.has("code")) {
                response.errorCode = data.getString("code");
            }

            if (data.has("message")) {
                response.errorMessage = data.getString("message");
            }
        } catch (Exception ex) {
            // The fallback uses the error's own text for the code and message. A null error leaves
            // all three fields null.
            if (error != null) {
                response.errorCode = error.toString();
                response.errorMessage = error.getMessage();
            }
        }

        return response;
    }
}
