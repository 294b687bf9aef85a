/*
 * Drives the splash activity under Robolectric against the local backend kept by the base class,
 * and checks where start-up leads. A normal start reaches the main screen with its five bottom
 * tabs. A refused stored session is renewed once before the main screen opens. An app version
 * below the backend's minimum shows an error text, and a failing backend shows a reconnect button
 * that retries. Each test builds a fresh SplashScreen and then waits for the activity it starts
 * next: twenty seconds where one is expected, three where start-up should stop on an error.
 */
package brarono.be.nebula.ui.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import brarono.be.nebula.AppStart;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.MainActivity;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import brarono.be.nebula.ui.JobsTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends JobsTestBase {

    @Test
    public void startOpensTheMainScreenWithTheMenuTabs() throws Exception {
        // setup() takes the activity through create, start and resume, so its start-up work is
        // already under way before the wait below.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = AppStart.awaitNextActivity(splash, Duration.ofSeconds(20));
        assertNotNull("the splash screen opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main activity is built from the very intent the splash screen produced, so whatever
        // extras it carries reach the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        List<String> titles = new ArrayList<>();
        // The comparison below is by position: the tab at index 0 must be Home, the one at index 4
        // More.
        for (int i = 0; i < tabs.getItemsCount(); i++) titles.add(tabs.getItem(i).getTitle(main));
        assertEquals(Arrays.asList("Home", "TV Guide", "Movies", "Search", "More"), titles);
    }

    @Test
    public void aStoredSessionIsRenewedOnceWithTheRefreshTokenAndTheCallReplayed() throws Exception {
        // A refresh token and an outdated session id are stored before the splash starts, so
        // start-up begins with a session the backend refuses.
        UserPreferences.INSTANCE.setRefreshToken("rt-alice");
        UserPreferences.INSTANCE.setSessionId("expired-session");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = AppStart.awaitNextActivity(splash, Duration.ofSeconds(20));
        assertNotNull("the splash screen opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        List<String> requests = backend.requests();
        // indexOf finds the first token request; the assertion on the next line makes sure it is
        // also the only one.
        int refresh = requests.indexOf("POST /api/oauth/v1/auth/token");
        assertEquals(1, backend.count("POST /api/oauth/v1/auth/token"));
        // The request just before the token call is taken as the one the backend refused, and it
        // must be a device profile GET.
        String refused = requests.get(refresh - 1);
        assertTrue(refused, refused.matches("GET /api/aa/v1/device/.*profile"));
        // The search starts at the token call, so only requests made after the renewal count as
        // the replay.
        assertTrue("the refused call was not replayed", requests.subList(refresh, requests.size()).contains(refused));
        // The renewal must also have replaced the stored session id.
        assertNotEquals("expired-session", UserPreferences.INSTANCE.getSessionId());
    }

    @Test
    public void anUnsupportedAppVersionShowsItsMessage() throws Exception {
        backend.setMinimumAppVersion("99.0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The returned intent is ignored: this short wait only lets start-up run until it stops on
        // the version check.
        AppStart.awaitNextActivity(splash, Duration.ofSeconds(3));
        TextView text = splash.findViewById(R.id.error_text_view);
        assertEquals(View.VISIBLE, text.getVisibility());
        // The version message comes without a reconnect button, unlike the failing-backend case
        // below.
        assertEquals(View.GONE, splash.findViewById(R.id.error_button).getVisibility());
    }

    @Test
    public void aFailingBackendOffersAReconnectWhoseTapRetries() throws Exception {
        backend.setFailing(true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppStart.awaitNextActivity(splash, Duration.ofSeconds(3));
        TextView reconnect = splash.findViewById(R.id.error_button);
        assertEquals(View.VISIBLE, reconnect.getVisibility());
        assertEquals("the bundled configuration's text", "Reconnect", reconnect.getText().toString());

        // The backend is restored before the tap, so the retry can run through to the main screen.
        backend.setFailing(false);
        reconnect.performClick();
        Intent next = AppStart.awaitNextActivity(splash, Duration.ofSeconds(20));
        assertNotNull("the retry opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
