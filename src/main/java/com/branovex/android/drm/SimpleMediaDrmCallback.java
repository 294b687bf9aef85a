/*
 * Sends DRM key and provisioning requests over HTTP through DrmUtils, using the settings in a
 * DrmConfiguration. For key requests it picks the URL, sets headers for the configured DRM type
 * and merges the optional parameters into them. For Widevine it unwraps a base64 license from a
 * JSON reply.
 */
package com.branovex.android.drm;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.exoplayer.drm.MediaDrmCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link MediaDrmCallback} for Widevine and PlayReady license requests.
 */
@TargetApi(18)
public class SimpleMediaDrmCallback implements MediaDrmCallback {

    private final DrmConfiguration configuration;

    public SimpleMediaDrmCallback(DrmConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public final byte[] a(MediaDrm.KeyRequest request) {
        String url = request.getDefaultUrl();
        // The URL carried by the key request wins, and the configured licenseUrl is used only when
        // that URL is null or empty.
        if (TextUtils.isEmpty(url)) {
            url = this.configuration.licenseUrl;
        }

        // Genreate raw http headers
        Map<String, String> requestProperties = new HashMap<String, String>();
        if (this.configuration.drmType == Drm.Playready) {
            // PlayReady license requests use SOAP
            requestProperties.put("Content-Type", "text/xml");
            requestProperties.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        } else if (this.configuration.drmType == Drm.Widevine) {
            requestProperties.put("Content-Type", "application/octet-stream");
        }

        // Add optional paramaters
        if (this.configuration.optionalParameters != null) {
            // Optional parameters are added after the type-specific headers, so a key such as
            // Content-Type here replaces the default. Null values are left out, and all others are
            // sent in their toString form.
            for (String key : this.configuration.optionalParameters.keySet()) {
                Object value = this.configuration.optionalParameters.get(key);
                if (value != null) {
                    requestProperties.put(key, value.toString());
                }
            }
        }

        // Execute the request
        byte[] body = DrmUtils.executeRequest(url, request.getData(), requestProperties);
        // Return response
        if (this.configuration.drmType == Drm.Widevine) {
            // Widevine responses wrap the license in JSON
            String json = new String(body);
            JSONObject jsonResponse = null;
            try {
                jsonResponse = new JSONObject(json);
                // A reply shaped like {"license":"<base64>"} gives the decoded bytes. A body that
                // is not a JSON object, or has no license string, falls through to return the raw
                // body.
                return Base64.decode(jsonResponse.getString("license"), Base64.DEFAULT);
            } catch (JSONException je) {
                // Not a JSON response; return the raw body
            }
        }

        return body;
    }

    @Override
    public final byte[] a(MediaDrm.ProvisionRequest request) {
        // The provisioning payload goes in the query string appended to the default URL, so the
        // request is sent with no body and no extra headers.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        return DrmUtils.executeRequest(url, null, null);
    }
}
