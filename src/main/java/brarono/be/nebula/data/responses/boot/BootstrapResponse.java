/*
 * Holds three lists of BootstrapValuePair entries from a bootstrap response: application
 * translations, genre translations and global settings. Each list is stored and returned by
 * reference through plain getters and setters and stays null until set.
 */
package brarono.be.nebula.data.responses.boot;

import com.brarono.tv.androidlib.data.boot.BootstrapValuePair;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class BootstrapResponse {
    /**
     * Package-private, so code in this package can read the lists without going through the
     * getters.
     */
    ArrayList<BootstrapValuePair> appTranslations;
    ArrayList<BootstrapValuePair> genreTranslations;
    ArrayList<BootstrapValuePair> globalSettings;

    public ArrayList<BootstrapValuePair> getAppTranslations() {
        return this.appTranslations;
    }

    public ArrayList<BootstrapValuePair> getGenreTranslations() {
        return this.genreTranslations;
    }

    public ArrayList<BootstrapValuePair> getGlobalSettings() {
        return this.globalSettings;
    }

    public void setAppTranslations(ArrayList<BootstrapValuePair> appTranslations) {
        this.appTranslations = appTranslations;
    }

    public void setGenreTranslations(ArrayList<BootstrapValuePair> genreTranslations) {
        this.genreTranslations = genreTranslations;
    }

    public void setGlobalSettings(ArrayList<BootstrapValuePair> globalSettings) {
        this.globalSettings = globalSettings;
    }

}
