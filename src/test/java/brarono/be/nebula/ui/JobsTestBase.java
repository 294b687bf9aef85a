package brarono.be.nebula.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import brarono.be.nebula.AppStart;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.boot.SplashScreen;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import com.brarono.tv.androidlib.core.util.TranslationManager;
import com.google.android.material.navigation.NavigationView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import stubs.backend.LocalBackend;

/** Starts the program from its splash screen against the local backend, as alice with a stored session, and reads its screens. */
public abstract class JobsTestBase {
    protected LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = LocalBackend.start();
        AppStart.prepare(backend);
    }

    @After
    public void stopBackend() {
        AppStart.stop(backend);
    }

    /** The splash screen with alice's stored session (renewed with her refresh token), then the main screen it opens. */
    protected MainActivity startAsAlice() throws Exception {
        return startAs("rt-alice");
    }

    /** The same with the stored session of the user of this refresh token. */
    protected MainActivity startAs(String refreshToken) throws Exception {
        UserPreferences.INSTANCE.setRefreshToken(refreshToken);
        UserPreferences.INSTANCE.setSessionId("expired-session");
        return start();
    }

    /** The splash screen without a session (the library's settings outlive a test), then the main screen. */
    protected MainActivity startMain() throws Exception {
        UserPreferences.INSTANCE.setRefreshToken(null);
        UserPreferences.INSTANCE.setSessionId(null);
        return start();
    }

    private MainActivity start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = AppStart.awaitNextActivity(splash, Duration.ofSeconds(20));
        assertNotNull("the splash screen opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** What the backend answers to a GET of this path (below the API root) in the app's session. */
    protected String ask(String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + UserPreferences.INSTANCE.getSessionId());
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Builds the activity the given one started next, or fails. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = AppStart.awaitNextActivity(from, Duration.ofSeconds(10));
        assertNotNull("nothing was opened from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper while the background work answers, until the condition holds; fails with the screen's views. */
    protected <T> T await(Activity activity, String what, Supplier<T> found) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = found.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        }
        throw new AssertionError(what + " never showed; the screen:\n" + dump(activity.getWindow().getDecorView())
                + "\nrequests: " + backend.requests());
    }

    /** The player's activity is a visual context on a device: it has a display, which reports what HDR it can show (none). */
    protected static void giveThePlayerADisplay() {
        System.setProperty("robolectric.createActivityContexts", "true");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(Display.DEFAULT_DISPLAY, 500f, 500f, 0f);
    }

    /** Runs the main screen's drawer item of this title; what it starts is the next activity started. */
    protected static void tapDrawer(MainActivity main, String title) {
        shadowOf(main).clearNextStartedActivities();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                ((MenuBuilder) menu).performItemAction(item, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            titles.add(String.valueOf(item.getTitle()));
        }
        throw new AssertionError("no drawer item " + title + " in " + titles);
    }

    /** Opens the drawer page of this title under the More tab. */
    protected static void openFromMore(MainActivity main, String title) {
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(4);
        tapDrawer(main, title);
    }

    /** The card at this position of the ribbon with this title, scrolled to. */
    protected View ribbonCard(MainActivity main, String ribbon, int position) throws Exception {
        RecyclerView cards = await(main, "the ribbon " + ribbon, () -> BrowseJobsTest.ribbon(main.getWindow().getDecorView(), ribbon));
        cards.scrollToPosition(position);
        idle();
        return await(main, "card " + position, () -> cards.findViewHolderForAdapterPosition(position)).itemView;
    }

    /** Opens the filter drawer (its frames run the drawer's scroller), then the filter of this title key, and picks this option. */
    protected void chooseFilter(MainActivity main, String filterKey, String option) throws Exception {
        View root = main.getWindow().getDecorView();
        DrawerLayout drawer = byId(root, R.id.drawer_layout);
        if (!drawer.isDrawerOpen(Gravity.END)) tap(await(main, "the filter button", () -> byId(root, R.id.filter_button)));
        String title = TranslationManager.INSTANCE.getTranslation(filterKey);
        tap(await(main, "the filter " + title, () -> { drawer.computeScroll(); return text(byId(root, R.id.custom_view), title); }));
        tap(await(main, "the option " + option, () -> text(byId(root, R.id.custom_view), option)));
    }

    /** Picks the item with this text in the list dialog that shows next. */
    protected void choose(Activity on, String item) throws Exception {
        int[] at = {-1};
        ListView list = await(on, "'" + item + "' offered", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof AlertDialog) || !d.isShowing() || ((AlertDialog) d).getListView() == null) return null;
            ListView l = ((AlertDialog) d).getListView();
            for (int i = 0; i < l.getAdapter().getCount(); i++) if (item.equals(String.valueOf(l.getAdapter().getItem(i)))) at[0] = i;
            return at[0] >= 0 ? l : null;
        });
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getItemIdAtPosition(at[0]));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The visible views under root that pass the test, in layout order. */
    protected static List<View> views(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        collect(root, test, out);
        return out;
    }

    private static void collect(View v, Predicate<View> test, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (test.test(v)) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), test, out);
        }
    }

    /** The first visible text view under root showing exactly this text, or null. */
    protected static TextView text(View root, String text) {
        List<View> found = views(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    protected static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    /** The first visible view with this id under root, or null. */
    protected static <V extends View> V byId(View root, int id) {
        List<View> found = views(root, v -> v.getId() == id);
        @SuppressWarnings("unchecked") V v = found.isEmpty() ? null : (V) found.get(0);
        return v;
    }

    /** Taps the view, or its nearest clickable ancestor. */
    protected static void tap(View v) {
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        idle();
    }

    protected static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, "", out);
        return out.toString();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { out.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (Exception e) { out.append(" #0x").append(Integer.toHexString(v.getId())); }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" \"").append(((TextView) v).getText()).append('"');
        out.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }
}
