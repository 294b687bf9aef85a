/*
 * Application subclass that, at process start, stores the font scale, locale and application
 * context in static fields, then sets up Realm and turns on Volley logging. Other code reads these
 * statics, so they are only valid after onCreate has run.
 */
package brarono.be.nebula.core;

import android.app.Application;
import android.content.Context;

import com.android.volley.VolleyLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.rx.RealmObservableFactory;

import java.util.Locale;

public class ApplicationContextProvider extends Application {
    static final String LOG_TAG = "AppContextProvider";

    public static float fontSize;
    public static Locale locale;

    private static Context sContext;
    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        fontSize = getApplicationContext().getResources().getConfiguration().fontScale;
        locale = getApplicationContext().getResources().getConfiguration().locale;

        // getContext() returns null until this assignment runs, and the preference and request
        // classes depend on it.
        sContext = getApplicationContext();

        // Add components for Realm
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder(sContext);
        // The factory must be placed on the builder before the RealmConfiguration is built from it
        // on the next step.
        if (builder.a == null && RealmConfiguration.d()) {
            builder.a = new RealmObservableFactory();
        }

        Realm.a(new RealmConfiguration(builder, (byte) 0));

        VolleyLog.b = true;
    }
}
