// Local stand-in for the operator's TV backend (test/development use only): an error answer.
// Written as the app's ErrorResponse body shape: {errorId, code, message[, error, error_description]}.
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class ApiError extends RuntimeException {
    final int status;
    final String code;
    /** OAuth-style errors also carry "error" (which the app reads as its error code). */
    final boolean oauth;

    ApiError(int status, String code, String message) {
        this(status, code, message, false);
    }

    ApiError(int status, String code, String message, boolean oauth) {
        super(message);
        this.status = status;
        this.code = code;
        this.oauth = oauth;
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "API_NOT_FOUND", what + " not found");
    }

    static ApiError gone(String code, String what) {
        return new ApiError(410, code, what);
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, "API_BAD_REQUEST", message);
    }

    Map<String, Object> body() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorId", UUID.randomUUID().toString());
        m.put("code", code);
        m.put("message", getMessage());
        if (oauth) {
            m.put("error", code);
            m.put("error_description", getMessage());
        }
        return m;
    }
}
