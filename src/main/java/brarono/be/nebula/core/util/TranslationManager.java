package brarono.be.nebula.core.util;

import com.brarono.tv.androidlib.data.boot.BootstrapValuePair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static lookup of backend translations. A missing key generally falls back to the code itself.
 */
public class TranslationManager {

	private static HashMap<String, String> mTranslations;
    private static HashMap<String, String> mGenreTranslations;

    /**
     * Get error translation from hash based on code
     *
     * @param code          Error code
     * @param failsafeCode  Failsafe code to return if translation not found
     * @return Translated error
     */
    public static String getError(String code, String failsafeCode) {
        // Falls back to translating failsafeCode, which returns failsafeCode itself when it is
        // also untranslated.
        if (code != null && mTranslations != null && mTranslations.containsKey(code)) {
            return mTranslations.get(code);
        }

        return getTranslation(failsafeCode);
    }

    /**
     * Get the translation of specified genre, this translation will be used in Now Playing.
     *
     * @param code  Genre code
     * @return Translated genre
     */
    public static String getGenre(String code) {
        if (mGenreTranslations != null && mGenreTranslations.containsKey(code)) {
            return mGenreTranslations.get(code);
        }

        // Unlike getTranslation, an unknown genre gives null rather than the code.
        return null;
    }

    /**
     * Get translation from hash based on given code
     *
     * @param code  Code to get translation for
     * @return Translated string
     */
    public static String getTranslation(String code) {
        // A null code yields an empty string, not null.
        if (code == null) {
            return "";
        }

        if (mTranslations != null && mTranslations.containsKey(code)) {
            return mTranslations.get(code);
        }

        // An untranslated code is returned unchanged, so the key itself is shown.
        return code;
    }

    /**
     * Get translation from hash based on given code
     *
     * @param code        Code to get translation for
     * @param parameters  String to replace numbered replacement values with
     * @return Translated string
     */
    public static String getTranslation(String code, String[] parameters) {
        String translation = getTranslation(code);

        if (parameters != null) {
            for (int i=0; i<parameters.length; i++) {
                // Placeholders are 1-based: parameters[0] replaces "$1", parameters[1] replaces
                // "$2".
                translation = translation.replace("$" + (i+1), parameters[i]);
            }
        }

        return translation;
    }

    /**
     * Set values for genre translations
     *
     * @param genres  Array with setting objects
     */
    public static void setGenres(ArrayList<BootstrapValuePair> genres) {
        if (genres != null) {
            mGenreTranslations = new HashMap<String,String>();
            for (BootstrapValuePair genre : genres) {
                mGenreTranslations.put(genre.getName(), genre.getValue());
            }
        }
    }

    /**
     * Set translations retrieved from the backend for global static translations
     *
     * @param translations  Array with setting objects
     */
    public static void setTranslations(ArrayList<BootstrapValuePair> translations) {
        if (translations != null) {
            // The whole map is replaced, so earlier translations are dropped. A null list keeps
            // the previous map; a duplicate name keeps its last value.
            mTranslations = new HashMap<String,String>();
            for (BootstrapValuePair translation : translations) {
                mTranslations.put(translation.getName(), translation.getValue());
            }
        }
    }
}
