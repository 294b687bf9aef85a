/*
 * Builds one analytics log record through chained setters and turns it into JSON on demand.
 * Callers set the category type and sub-type, and optionally a page URL and title, free-form
 * properties and an error, then call toJson. toJson adds a fresh random id, a UTC timestamp and a
 * login context read from UserPreferences and the device locale. Every setter returns the same
 * instance, so calls chain in any order. toJson does not change the builder and can be called
 * repeatedly, each call giving a new id and timestamp.
 */
package brarono.be.nebula.data.log;

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.UserPreferences;
import brarono.be.nebula.core.util.ErrorResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogEvent {

    private CategoryType mType = null;
    private CategorySubType mSubType = null;
    private ErrorResponse mError;

    private String mUrl = null;
    private String mPageTitle = null;
    /**
     * Keyed by property name, so setting the same name twice keeps only the last value.
     */
    private HashMap<String,Object> mProperties = new HashMap<>();

    public LogEvent() {
    }

    public LogEvent error(ErrorResponse mError) {
        this.mError = mError;
        return this;
    }

    public LogEvent pageTitle(String mPageTitle) {
        this.mPageTitle = mPageTitle;
        return this;
    }

    public LogEvent pageUrl(String mUrl) {
        this.mUrl = mUrl;
        return this;
    }

    /**
     * A null name or a null value is silently ignored rather than stored, so a property cannot be
     * removed by passing null.
     */
    public LogEvent property(String name, Object value) {
        if (name != null && value != null)
            mProperties.put(name, value);
        return this;
    }

    public LogEvent subType(CategorySubType type) {
        this.mSubType = type;
        return this;
    }

    public LogEvent type(CategoryType type) {
        this.mType = type;
        return this;
    }

    /**
     * Returns null instead of throwing when any step fails, so callers must check the result
     * before sending it.
     */
    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();

            // Generated per call, so two serialisations of the same event get different ids.
            object.put("id", UUID.randomUUID().toString());

            JSONObject category = new JSONObject();
            // If type or sub-type was never set, getValue throws here and the catch at the end
            // turns the whole result into null.
            category.put("type", mType.getValue());
            category.put("subType", mSubType.getValue());

            object.put("category", category);

            // Second precision in UTC with a literal Z suffix, for example 2:05:09 pm UTC gives
            // ...T14:05:09Z.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = new Date();
            date.setTime(System.currentTimeMillis());

            object.put("timestamp", dateFormat.format(date));

            JSONObject loginContext = new JSONObject();
            loginContext.put("userId", UserPreferences.getUsername());
            loginContext.put("customerId", UserPreferences.getCustomerId());
            loginContext.put("deviceId", UserPreferences.getDeviceId());
            // Taken from the current device locale at serialisation time, not from any user
            // setting.
            loginContext.put("countryCode", ApplicationContextProvider.getContext().getResources().getConfiguration().locale.getCountry());

            object.put("loginContext", loginContext);

            // The page context is written only when a URL was set; a page title given without a
            // URL is dropped.
            if (mUrl != null) {
                JSONObject pageContext = new JSONObject();

                if (mUrl != null)
                    pageContext.put("pageURL", mUrl);

                if (mPageTitle != null)
                    pageContext.put("pageTitle", mPageTitle);

                pageContext.put("pageLocale", ApplicationContextProvider.getContext().getResources().getConfiguration().locale.getLanguage());

                object.put("pageContext", pageContext);
            }

            // Order follows HashMap iteration, so custom properties can come out in any order.
            JSONArray properties = new JSONArray();

            for (String key: mProperties.keySet()) {
                JSONObject property = new JSONObject();
                property.put("name", key);
                property.put("value", mProperties.get(key));

                properties.put(property);
            }

            // Error fields are appended after the custom properties, each only when non-null, so a
            // custom property with the same name appears as a separate entry.
            if (mError != null) {
                if (mError.errorMessage != null) {
                    JSONObject property = new JSONObject();
                    property.put("name", "errorMessage");
                    property.put("value", mError.errorMessage);

                    properties.put(property);
                }

                if (mError.errorId != null) {
                    JSONObject property = new JSONObject();
                    property.put("name", "errorId");
                    property.put("value", mError.errorId);

                    properties.put(property);
                }

                if (mError.errorCode != null) {
                    JSONObject property = new JSONObject();
                    property.put("name", "errorCode");
                    property.put("value", mError.errorCode);

                    properties.put(property);
                }
            }

            object.put("properties", properties);

        } catch (Exception ex) {
            ex.printStackTrace();
            object = null;
        }

        return object;
    }
}
