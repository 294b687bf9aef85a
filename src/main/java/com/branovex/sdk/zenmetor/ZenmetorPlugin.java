/*
 * Configures SmartLib and wires Zenmetor into the player SDK. register adds a controller plugin
 * whose create gives each new PlayerController a ZenmetorComponent while the plugin is enabled,
 * and init passes the constructor's URL, host and domain names to SmartLib. The static
 * createMetadata methods store custom parameters and options in AnalyticsMetaData extras under the
 * two keys that ZenmetorControllerExtension reads when it creates a session.
 */
package com.branovex.sdk.zenmetor;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.SparseArray;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.utils.Log;

import java.util.HashMap;
import java.util.Objects;

import tv.zenmetor.smartlib.SmartLib;

/**
 * Registers a controller plugin that gives each new PlayerController a ZenmetorComponent, and
 * initializes SmartLib.
 */
public class ZenmetorPlugin extends Plugin {

    private static final String TAG = "ZenmetorPlugin";
    static final String EXTRA_ZENMETOR_CUSTOM_PARAMETERS = "EXTRA_ZENMETOR_CUSTOM_PARAMETERS";
    static final String EXTRA_ZENMETOR_OPTIONS = "EXTRA_ZENMETOR_OPTIONS";
    /**
     * Used when the constructor receives null domain names.
     */
    private static final String BP_DOMAIN_NAMES_DEFAULT = "*";
    private final String zenmetorDomainNames;
    private final String nanoCDNHost;
    private final String analyticsUrl;
    private boolean enabled;

    public ZenmetorPlugin(String analyticsUrl, String nanoCDNHost, String domainNames) {
        // analyticsUrl is required, nanoCDNHost is stored as given even if null, and null domain
        // names become the default.
        Objects.requireNonNull(analyticsUrl, "Zenmetor's analyticsUrl must not be null.");
        if (domainNames == null) {
            domainNames = BP_DOMAIN_NAMES_DEFAULT;
        }
        this.analyticsUrl = analyticsUrl;
        this.nanoCDNHost = nanoCDNHost;
        this.zenmetorDomainNames = domainNames;
        this.enabled = true;
    }

    /**
     * Enables/Disables this extension
     * @param enable true enables the Zenmetor Extension, false disables it.
     */
    public void setEnabled(boolean enable) {
        // Read in ControllerPlugin.create, so the change applies only to controllers created
        // afterwards; components that already exist keep running.
        this.enabled = enable;
    }

    @Override
    protected void register() {
        PlayerSDK.register(new ControllerPlugin());
        Log.i(TAG, "Initialized Zenmetor Plugin");
    }

    @Override
    public void init(Context context) {
        Log.d(TAG, "SmartLib init");
        // Keep the current thread policy across the SmartLib init
        final StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
        SmartLib.getInstance().init(context, analyticsUrl, nanoCDNHost, zenmetorDomainNames);
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public String getId() {
        return "zenmetor";
    }

    public static AnalyticsMetaData createMetadata(boolean analyticsEnabled, String source,
                                                   Bundle parameters,
                                                   SparseArray<Object> options) {
        final AnalyticsMetaData metaData = new AnalyticsMetaData(analyticsEnabled, source);
        return createMetadata(metaData, parameters, options);
    }

    public static AnalyticsMetaData createMetadata(AnalyticsMetaData metaData,
                                                   Bundle parameters,
                                                   SparseArray<Object> options) {
        // A null parameters or options argument leaves that extra unset, and the extension then
        // skips it when creating a session.
        if (parameters != null) {
            metaData.extra.putBundle(EXTRA_ZENMETOR_CUSTOM_PARAMETERS, parameters);
        }
        if (options != null) {
            // Copied into a HashMap because SparseArray is not Serializable; the extension reads
            // the extra back as a HashMap keyed by Integer.
            HashMap<Integer, Object> optionsMap = new HashMap<>(options.size());
            for (int i = 0; i < options.size(); i++) {
                optionsMap.put(options.keyAt(i), options.valueAt(i));
            }
            metaData.extra.putSerializable(EXTRA_ZENMETOR_OPTIONS, optionsMap);
        }
        return metaData;
    }

    /**
     * Holds no state of its own; it reads the outer enabled flag each time create runs.
     */
    private class ControllerPlugin implements PlayerControllerPlugin {
        @Override
        public PlayerControllerPlugin.Component create(PlayerController player) {
            if (!enabled) {
                // Returning null leaves this player without a Zenmetor component.
                return null;
            }
            return new ZenmetorComponent(player);
        }
    }
}
