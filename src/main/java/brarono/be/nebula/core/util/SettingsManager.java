package brarono.be.nebula.core.util;

import com.brarono.tv.androidlib.data.boot.BootstrapValuePair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static settings filled at bootstrap. Until setGlobalSettings gets a non-null list, every getter
 * returns its failsafe.
 */
public class SettingsManager {
    private static HashMap<String,String> mSettings;

    /**
     * Get float value for given key
     *
     * @param key        Key to get the value for
     * @param failsafe   Default value when key is not found
     * @return Value for given key, or failsafe when not found
     */
    public static float getFloat(String key, float failsafe) {
        if (mSettings != null) {
            if (mSettings.containsKey(key)) {
                try {
                    return Float.valueOf(mSettings.get(key));
                } catch (Exception ex) {
                    // An unparsable or null value also yields the failsafe, e.g. "1.5" read
                    // through getInteger.
                    return failsafe;
                }
            }
        }

        return failsafe;
    }

    /**
     * Get integer value for given key
     *
     * @param key        Key to get the value for
     * @param failsafe   Default value when key is not found
     * @return Value for given key, or failsafe when not found
     */
    public static int getInteger(String key, int failsafe) {
        if (mSettings != null) {
            if (mSettings.containsKey(key)) {
                try {
                    return Integer.valueOf(mSettings.get(key));
                } catch (Exception ex) {
                    return failsafe;
                }
            }
        }

        return failsafe;
    }

    /**
     * Get string value for given key
     *
     * @param key        Key to get the value for
     * @param failsafe   Default value when key is not found
     * @return Value for given key, or failsafe when not found
     */
    public static String getString(String key, String failsafe) {
        if (mSettings != null) {
            if (mSettings.containsKey(key)) {
                // A key stored with a null value returns null, not the failsafe.
                return mSettings.get(key);
            }
        }

        return failsafe;
    }

    /**
     * Set values for globally used settings
     *
     * @param settings  Array with settings objects
     */
    public static void setGlobalSettings(ArrayList<BootstrapValuePair> settings) {
        if (settings != null) {
            // A new map replaces the old one, dropping earlier settings. A duplicate name keeps
            // its last value. A null list keeps the previous map.
            mSettings = new HashMap<String, String>();
            for (BootstrapValuePair setting : settings) {
                mSettings.put(setting.getName(), setting.getValue());
            }
        }
    }    
}
