/*
 * Base activity that uses static flags shared by every instance to notice when the app leaves the
 * foreground and to react when it returns. onStop marks the app as backgrounded when a
 * MainActivity or EPGListsActivity stops without window focus. The next onStart of such an
 * activity then sends a discover request, followed by a bootstrap request, or falls back to an
 * offline bootstrap. Back presses and focus changes adjust the flags so that leaving by back is
 * not counted as going to the background. onResume restarts the app at SplashScreen when the
 * system font scale or locale differs from the stored values.
 */
package brarono.be.nebula.ui;

import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import brarono.be.nebula.core.ApplicationContextProvider;
import brarono.be.nebula.core.boot.BootstrapRequest;
import brarono.be.nebula.core.boot.DiscoverRequest;
import brarono.be.nebula.core.log.LogManager;
import brarono.be.nebula.core.util.ErrorResponse;
import brarono.be.nebula.data.log.CategorySubType;
import brarono.be.nebula.data.log.CategoryType;
import brarono.be.nebula.data.log.LogEvent;
import brarono.be.nebula.ui.boot.SplashScreen;
import brarono.be.nebula.ui.epg.EPGListsActivity;
import brarono.be.nebula.ui.player.PlayerActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NowoActivity extends AppCompatActivity {

    protected static final String TAG = NowoActivity.class.getName();

    /**
     * Focus state last reported by a MainActivity or EPGListsActivity; applicationToBackground
     * reads it, so only a stop while unfocused counts as going to the background.
     */
    public static boolean isWindowFocused = false;
    public static boolean isMenuOpened = false;
    /**
     * Set by a back press outside MainActivity and cleared by the next focus loss of a
     * MainActivity or EPGListsActivity.
     */
    public static boolean isBackPressed = false;

    /**
     * True once a qualifying activity stopped without focus; cleared by the next foreground check
     * or when PlayerActivity starts.
     */
    public static boolean appWentToBG = false;

    private void applicationWillEnterForeground() {
        // The flag is cleared before the request is sent, so a second onStart before the response
        // arrives does not send another discover request.
        if (isValidActivity() && appWentToBG) {
            appWentToBG = false;
            new DiscoverRequest()
                    .onSuccess(new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // A successful discover logs a splash page view and then reloads the
                            // bootstrap; both bootstrap callbacks are empty, so nothing here acts
                            // on its result.
                            LogManager.addEvent(new LogEvent().type(CategoryType.TRACK)
                                    .subType(CategorySubType.PAGE_VIEW).pageUrl("splash"));

                            BootstrapRequest loadBootstrap = new BootstrapRequest();
                            loadBootstrap.onSuccess(new Response.Listener() {
                                @Override
                                public void onResponse(Object mainPage) {
                                }
                            }).onFailure(new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                            loadBootstrap.execute();
                        }
                    })
                    .onFailure(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every discover failure, including one with a null error, loads the
                            // offline bootstrap before the error code is looked at.
                            BootstrapRequest.loadBootstrapOffline();
                            if (error != null) {
                                ErrorResponse errorResponse = ErrorResponse.parseError(error);
                                if (errorResponse != null && errorResponse.errorCode != null) {
                                    // Only these two codes restart the app at SplashScreen, with
                                    // NEW_TASK and CLEAR_TASK replacing the whole task; any other
                                    // code leaves the offline bootstrap in place.
                                    if (errorResponse.errorCode.equalsIgnoreCase("API_UNSUPPORTED_APP_VERSION")) {
                                        Intent intent = new Intent(ApplicationContextProvider.getContext(),
                                                SplashScreen.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ApplicationContextProvider.getContext().startActivity(intent);
                                    } else if (errorResponse.errorCode.equalsIgnoreCase("API_UNSUPPORTED_OS_VERSION")) {
                                        Intent intent = new Intent(ApplicationContextProvider.getContext(),
                                                SplashScreen.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ApplicationContextProvider.getContext().startActivity(intent);
                                    }
                                }
                            }
                        }
                    })
                    .execute();
        }
    }

    // Test for focused activity to manage background state
    public void applicationToBackground() {
        if (isValidActivity() && !isWindowFocused) {
            appWentToBG = true;
        }
    }

    public boolean isValidActivity() {
        // Only MainActivity and EPGListsActivity can mark the app as backgrounded or trigger the
        // foreground requests.
        return (this instanceof MainActivity || this instanceof EPGListsActivity);
    }


    @Override
    public void onBackPressed() {
        // MainActivity is excluded, so its focus loss after a back press still counts and can lead
        // to the background mark.
        if (!(this instanceof MainActivity)) {
            isBackPressed = true;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home/up button behaves as back; every item, handled or not, is reported as
                // consumed.
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On a mismatch both values are stored before the restart, so the next resume compares
        // against the new settings instead of restarting again.
        if (getApplicationContext().getResources().getConfiguration().fontScale != ApplicationContextProvider.fontSize
                || getApplicationContext().getResources().getConfiguration().locale != ApplicationContextProvider.locale) {
            ApplicationContextProvider.fontSize = getApplicationContext().getResources().getConfiguration().fontScale;
            ApplicationContextProvider.locale = getApplicationContext().getResources().getConfiguration().locale;
            Intent intent = new Intent(ApplicationContextProvider.getContext(),
                    SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ApplicationContextProvider.getContext().startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        // Starting the player clears any pending background mark, so returning afterwards to a
        // MainActivity or EPGListsActivity does not rerun discover.
        if (this instanceof PlayerActivity) {
            appWentToBG = false;
        }

        applicationWillEnterForeground();

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after super.onStop(), using the focus state recorded by onWindowFocusChanged.
        applicationToBackground();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (isValidActivity()) {
            isWindowFocused = hasFocus;
            // A focus loss that follows a back press is recorded as focused, so the stop that
            // follows is not treated as going to the background; the back flag is used up here.
            if (isBackPressed && !hasFocus) {
                isBackPressed = false;
                isWindowFocused = true;
            }

        }
        super.onWindowFocusChanged(hasFocus);
    }
}
