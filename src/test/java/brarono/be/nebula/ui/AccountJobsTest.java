/*
 * Runs the app's account flows end to end in Robolectric against the stub backend held by
 * JobsTestBase. Each test starts at the splash screen through startApp, often signs in through
 * logIn, then acts on real views and dialogs. It checks both what the screen shows and the
 * requests the backend counted. await is the shared wait: it advances the main looper and polls a
 * supplier until it gives non-null, failing after 30 s. mainScreen keeps the controller of the
 * last main screen so reopen can pause and resume it.
 */
package brarono.be.nebula.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;
import brarono.be.nebula.ui.error.ErrorFragment;
import brarono.be.nebula.ui.mystuff.VersionFragment;
import brarono.be.nebula.ui.profile.EditProfileActivity;
import brarono.be.nebula.ui.profile.ProfileAdapter;
import brarono.be.nebula.ui.settings.SettingsFragment;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.brarono.andrometv.view.page.page.cms.CmsPageFragment;
import com.brarono.andrometv.view.page.page.list.ListPageFragment;
import java.util.Arrays;
import androidx.appcompat.app.AlertDialog;
import brarono.be.nebula.AppStart;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.boot.LoginActivity;
import brarono.be.nebula.ui.detail.DetailActivity;
import brarono.be.nebula.ui.epg.EPGFragment;
import brarono.be.nebula.ui.boot.SplashScreen;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import com.brarono.tv.androidlib.core.util.TranslationManager;
import com.google.android.material.navigation.NavigationView;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the account: log in, log out, the main menu, profiles, catalogs, settings and the client area. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobsTestBase {

    @Test
    public void logInHoldsASessionAndShowsTheAuthenticatedMenu() throws Exception {
        MainActivity main = startApp();
        ActivityController<LoginActivity> login = logIn(main, "alice", "alice123");
        // The second login screen, opened with the redirect, finishes once it has taken the
        // session.
        await("the login screen to close", () -> login.get().isFinishing() ? true : null);
        // The logout entry appears only after the drawer is rebuilt for a session.
        await("the authenticated menu", () -> drawer(main).contains(text("settings_logout")) ? true : null);
        assertNotNull(UserPreferences.INSTANCE.getSessionId());
        assertEquals("alice", UserPreferences.INSTANCE.getUserName());
        assertTrue(drawer(main).contains(text("profile_switch")));
        // At least once, not exactly once: the test only needs the profile list to have been asked
        // for that device.
        assertTrue(backend.count("GET /api/aa/v1/device/dev-alice-phone/profile") > 0);
    }

    @Test
    public void aWrongPasswordLeavesTheUserLoggedOut() throws Exception {
        MainActivity main = startApp();
        ActivityController<LoginActivity> login = logIn(main, "alice", "wrong");
        // With no redirect delivered, the first login screen finishes itself on resume, and that
        // is what the next assertion checks.
        login.pause().resume(); // the user leaves the sign-in page and comes back to the app
        assertTrue(login.get().isFinishing());
        assertNull(UserPreferences.INSTANCE.getSessionId());
        // A refused sign-in never reaches the token exchange, so the backend counts no token
        // request at all.
        assertEquals(0, backend.count("/oauth/v1/auth/token"));
        assertTrue(drawer(main).contains(text("login_login")));
    }

    @Test
    public void logOutDeletesTheSessionAndReturnsToTheSplashLoggedOut() throws Exception {
        MainActivity main = loggedIn("bob", "bob123");
        tapDrawer(main, text("settings_logout"));
        // Accepts the logout confirmation dialog.
        confirm();
        Intent next = await("the splash screen", () -> shadowOf(main).getNextStartedActivity());
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        // Exactly one session deletion, so logging out does not send the request twice.
        assertEquals(1, backend.count("DELETE /api/api/v3/session"));
        assertNull(UserPreferences.INSTANCE.getSessionId());
        // A fresh start from the splash screen must come up logged out, which shows the session is
        // gone from storage too.
        assertTrue(drawer(startApp()).contains(text("login_login")));
    }

    @Test
    public void menuTabsAndDrawerItemsOpenTheirScreensAndAnItemNeedingASessionAsksToLogIn() throws Exception {
        MainActivity main = startApp();
        assertTrue(page(main) instanceof CmsPageFragment);
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        // Tab indices are zero-based: 2 is a CMS page titled Movies, 1 the EPG and 4 a list page.
        tabs.setCurrentItem(2);
        assertTrue(page(main) instanceof CmsPageFragment);
        assertEquals("Movies", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        tabs.setCurrentItem(1);
        assertTrue(page(main) instanceof EPGFragment);
        tabs.setCurrentItem(4);
        assertTrue(page(main) instanceof ListPageFragment);
        // The whole logged-out drawer in order, with the sign-in entry first under its translated
        // title.
        assertEquals(Arrays.asList(text("login_login"), "Channels", "Replay", "Replay guide", "Reminders", "My account", "Settings", "My channels"), drawer(main));
        tapDrawer(main, "Settings");
        assertTrue(page(main) instanceof SettingsFragment);

        // Reminders needs a session, so a dialog asks the user to log in and the Settings page
        // stays in place.
        tapDrawer(main, "Reminders");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text("profile_login_request_popup_title"), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertTrue(page(main) instanceof SettingsFragment);
        confirm();
        // Confirming the dialog starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMenuFailingAfterLogInShowsTheErrorScreenWhoseRetryReloadsIt() throws Exception {
        MainActivity main = startApp();
        // The failure is set before signing in, so the menu reload that follows the login gets a
        // 500.
        backend.failRequests("cms/v1/menu", 500, "API_SERVICE_UNAVAILABLE");
        logIn(main, "bob", "bob123");
        View retry = await("the error screen", () -> page(main) instanceof ErrorFragment ? main.findViewById(R.id.error_button) : null);
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        // The failed load leaves the bottom navigation with no tabs.
        assertEquals(0, tabs.getItemsCount());

        backend.clearFailures();
        retry.performClick();
        await("the menu", () -> page(main) instanceof CmsPageFragment ? true : null);
        // The retry reloads the full logged-in menu of five tabs.
        assertEquals(5, tabs.getItemsCount());
    }

    @Test
    public void switchingProfileSwitchesItOnTheBackendAndReloadsTheMenuForIt() throws Exception {
        MainActivity main = loggedIn("alice", "alice123");
        tapDrawer(main, text("profile_switch"));
        // Alice's grid lists her two profiles and then the add card, so position 1 is Kids.
        RecyclerView grid = profiles(main, "Alice", "Kids", text("profile_new"));

        card(grid, 1).performClick();
        // The kids' catalog has a menu of four tabs, which tells it apart from the main one.
        await("the kids' menu", () -> tabs(main).equals(Arrays.asList("Home", "TV Guide", "Search", "More")) ? true : null);
        // Exactly one switch request for the kids' profile on the device.
        assertEquals(1, backend.count("PUT /api/aa/v1/device/dev-alice-phone/profile/prof-alice-kids"));
        assertTrue(backend.count("GET /api/cms/v1/menu?catalogId=cat-kids") > 0);
    }

    @Test
    public void aProfileIsCreatedEditedAndDeletedWithItsAvatarNameAndCatalog() throws Exception {
        MainActivity main = loggedIn("bob", "bob123");
        tapDrawer(main, text("profile_switch"));
        // Position 1 in Bob's grid is the add card, so this opens an empty editor.
        EditProfileActivity create = editor(main, card(profiles(main, "Bob", text("profile_new")), 1));
        // More than three children means the avatar list has been loaded from the backend.
        RecyclerView avatars = await("the avatars", () -> {
            RecyclerView r = create.findViewById(R.id.avatar_recycler_view);
            return r != null && r.getChildCount() > 3 ? r : null;
        });
        for (int i = 0; i < avatars.getChildCount(); i++) {
            View avatar = avatars.getChildAt(i).findViewById(R.id.avatar);
            // Avatars are found by their image path kept in the tag, not by position.
            if ("avatars/bear.png".equals(avatar.getTag())) avatar.performClick();
        }
        ((EditText) create.findViewById(R.id.name_input)).setText("Kim");
        // await returns the catalog preference once the editor's fragment exists, and the value
        // selects the kids' catalog.
        await("the catalogs", () -> catalogs(create)).setValue("cat-kids");
        // In the editor the filter button saves the profile, and the editor finishes when the
        // backend has stored it.
        create.findViewById(R.id.filter_button).performClick();
        await("the new profile", () -> create.isFinishing() ? true : null);
        String kim = profileJson("Kim");
        // The backend stores the avatar by its id, so picking bear.png must send av-bear.
        assertTrue(kim, kim.contains("\"avatar\":\"av-bear\"") && kim.contains("\"catalog\":\"cat-kids\""));
        // Pausing and resuming the main screen makes it reload the profile list.
        reopen();
        main.findViewById(R.id.filter_button).performClick(); // manage
        // Kim now sits at position 1, between Bob and the add card.
        EditProfileActivity edit = editor(main, card(profiles(main, "Bob", "Kim", text("profile_new")), 1));
        EditText name = edit.findViewById(R.id.name_input);
        // The editor fills the name field only after loading the profile, so the rename waits for
        // it.
        await("the profile in the editor", () -> name.getText().toString().equals("Kim") ? true : null);
        name.setText("Kimberly");
        edit.findViewById(R.id.filter_button).performClick();
        await("the saved profile", () -> edit.isFinishing() ? true : null);
        reopen();
        EditProfileActivity delete = editor(main, card(profiles(main, "Bob", "Kimberly", text("profile_new")), 1));
        // The delete button shows only once the editor holds an existing profile.
        await("the editor", () -> delete.findViewById(R.id.profile_delete_button).getVisibility() == View.VISIBLE ? true : null);
        delete.findViewById(R.id.profile_delete_button).performClick();
        confirm();
        await("the deletion", () -> delete.isFinishing() ? true : null);
        reopen();
        // Only Bob and the add card remain once Kimberly is deleted.
        profiles(main, "Bob", text("profile_new"));
    }

    @Test
    public void settingsShowTheRecordingDefaultsOfTheBackendAndAChangeIsStoredThere() throws Exception {
        MainActivity main = loggedIn("alice", "alice123");
        // Settings is reached through the More tab for this user.
        openFromMore(main, "Settings");
        SettingsFragment settings = (SettingsFragment) page(main);
        ListPreference after = await("the settings", () -> settings.findPreference("recording_after_time"));
        // Values are milliseconds: 900000 is 15 minutes after and 300000 is 5 minutes before a
        // recording, as the backend holds them for alice.
        assertEquals("900000", after.getValue());
        assertEquals("300000", ((ListPreference) settings.findPreference("recording_before_time")).getValue());
        // one recorder: the device picker is left out, the default device is kept for the recordings
        assertNull(settings.findPreference("pref_key_stb"));
        // The default device stays stored in the shared preferences even though its picker is not
        // shown.
        assertEquals("npvr-alice", settings.getPreferenceManager().getSharedPreferences().getString("pref_key_stb", null));

        // 3600000 ms is one hour. Setting it through the preference must send a PUT for that one
        // setting.
        after.setValue("3600000");
        await("the change", () -> backend.count("PUT /api/history/v1/settings/npvr-alice/recording_after_time") > 0 ? true : null);
        // Reads the stored settings back with the session. (?s) lets .* span line breaks in the
        // JSON.
        assertTrue(read("history/v1/settings/npvr-alice").matches("(?s).*\"name\":\"recording_after_time\",\"value\":\"3600000\".*"));
    }

    @Test
    public void theClientAreaShowsTheVersionAndTheUser() throws Exception {
        MainActivity main = loggedIn("alice", "alice123");
        openFromMore(main, "My account");
        assertTrue(page(main) instanceof VersionFragment);
        assertEquals("alice", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        // The version name shown in the client area, expected as 2.3.2.0.
        assertEquals("2.3.2.0", ((TextView) main.findViewById(R.id.versionName)).getText().toString());
    }

    @Test
    public void aDeepLinkOpensTheMappedDetailAfterStart() throws Exception {
        // A view link under the backend's root URL, which the splash screen must map to a VOD
        // detail.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(backend.rootUrl() + "/vod/v-ocean"));
        Intent next = AppStart.awaitNextActivity(open(SplashScreen.class, link).setup().get(), Duration.ofSeconds(30));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen receives the intent the splash built, and it opens the detail from it.
        MainActivity main = open(MainActivity.class, next).setup().get();
        Intent detail = await("the detail", () -> shadowOf(main).getNextStartedActivity());
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id from the last path segment reaches the detail screen as its extra.
        assertEquals("v-ocean", detail.getStringExtra(DetailActivity.VOD_DETAIL_ID));
    }

    @Test
    public void choosingAnAnonymousCatalogReloadsTheMenuForIt() throws Exception {
        // Set before the app starts, so the logged-out catalog list loads with these two catalogs.
        backend.setAnonymousCatalogs("cat-main", "cat-kids");
        MainActivity main = startApp();
        tapDrawer(main, text("catalog_switch"));
        ListView catalogs = await("the catalogs", () -> {
            ListView list = main.findViewById(R.id.filter_content_list);
            return list != null && list.getChildCount() == 2 ? list : null;
        });
        // Position 1 is the second entry, cat-kids, going by the order given above.
        catalogs.performItemClick(catalogs.getChildAt(1), 1, 1);
        await("the kids' menu", () -> tabs(main).equals(Arrays.asList("Home", "TV Guide", "Search", "More")) ? true : null);
        // The menu is asked for again with the chosen catalog.
        assertTrue(backend.count("GET /api/cms/v1/menu?catalogId=cat-kids") > 0);
    }

    // ---- helpers ----

    private ActivityController<MainActivity> mainScreen;

    /**
     * Blocks until the drawer shows logout, so callers start with the session in place.
     */
    private MainActivity loggedIn(String user, String password) throws Exception {
        MainActivity main = startApp();
        logIn(main, user, password);
        await("the authenticated menu", () -> drawer(main).contains(text("settings_logout")) ? true : null);
        return main;
    }

    /** The user comes back to the main screen from another one. */
    private void reopen() {
        // Needs startApp to have run first, since mainScreen is null until then.
        mainScreen.pause().resume();
    }

    private static Fragment page(MainActivity main) {
        // Idling first commits pending fragment transactions, so the lookup sees the page that was
        // just chosen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<String> tabs(MainActivity main) {
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        List<String> titles = new ArrayList<>();
        // Tab titles are resolved against the activity, so translated titles come back as shown.
        for (int i = 0; i < tabs.getItemsCount(); i++) titles.add(tabs.getItem(i).getTitle(main));
        return titles;
    }

    /** The profile screen once it lists these names. */
    private static RecyclerView profiles(MainActivity main, String... names) throws InterruptedException {
        // Matches the names exactly and in order, and only on the profile adapter, so another list
        // in the same container never matches.
        return await("the profiles " + Arrays.asList(names), () -> {
            RecyclerView grid = main.findViewById(R.id.recyclerview);
            return grid != null && grid.getAdapter() instanceof ProfileAdapter && names(grid).equals(Arrays.asList(names)) ? grid : null;
        });
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Reads only the cards currently laid out in the RecyclerView.
        for (int i = 0; i < grid.getChildCount(); i++) names.add(((TextView) grid.getChildAt(i).findViewById(R.id.profile_name)).getText().toString());
        return names;
    }

    private static View card(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.profile_card);
    }

    private EditProfileActivity editor(MainActivity main, View card) {
        // Clearing first keeps an older started intent from being taken for the editor's.
        shadowOf(main).clearNextStartedActivities();
        card.performClick();
        // The editor has to be built by hand from the intent the card started, since Robolectric
        // does not launch it.
        return open(EditProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static android.preference.ListPreference catalogs(EditProfileActivity editor) {
        PreferenceFragment f = (PreferenceFragment) editor.getFragmentManager().findFragmentById(R.id.catalog_selection);
        // Returns null until the framework (not androidx) preference fragment is attached, which
        // lets await poll it.
        return f == null ? null : (android.preference.ListPreference) f.findPreference("pref_key_catalog");
    }

    /** What the backend holds, read with the app's session. */
    private String read(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + UserPreferences.INSTANCE.getSessionId());
        // HttpURLConnection throws on a status of 400 or more, so a failed read ends the test with
        // an IOException.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private String profileJson(String name) throws IOException {
        // Finds the object one level above the one named name, so the fields around the name, such
        // as avatar and catalog, are part of the match. The name is put into the pattern as it is.
        Matcher m = Pattern.compile("\\{[^{]*\\{[^}]*\"name\":\"" + name + "\"[^}]*\\}[^}]*\\}").matcher(read("aa/v1/profile"));
        assertTrue("no profile " + name, m.find());
        return m.group();
    }

    private static String text(String key) {
        // Expected titles come from the app's own translations, so assertions follow its language.
        return TranslationManager.INSTANCE.getTranslation(key);
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // Only builds the controller: callers choose setup() or further lifecycle steps.
        return Robolectric.buildActivity(screen, intent);
    }

    private MainActivity startApp() throws Exception {
        // The splash screen is started with no intent, as the launcher would.
        SplashScreen splash = open(SplashScreen.class, null).setup().get();
        Intent next = AppStart.awaitNextActivity(splash, Duration.ofSeconds(30));
        assertNotNull("the splash screen opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept in mainScreen for reopen.
        mainScreen = open(MainActivity.class, next).setup();
        return mainScreen.get();
    }

    /** Runs the main looper while the backend answers, until {@code value} gives non-null. */
    private static <T> T await(String what, Supplier<T> value) throws InterruptedException {
        // One 30 s deadline covers the whole wait, however many polls it takes.
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (System.nanoTime() < end) {
            // idleFor also moves the looper's clock by 100 ms, so the app's delayed posts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.get();
            if (v != null) return v;
            // The short real sleep gives the backend's and the app's background threads time to
            // answer.
            Thread.sleep(20);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    private static List<String> drawer(MainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a missing title into "null" rather than throwing.
        for (int i = 0; i < menu.size(); i++) titles.add(String.valueOf(menu.getItem(i).getTitle()));
        return titles;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The drawer's sign-in: the login screen opens the authorize page in the browser; the browser's part (the sign-in
     * page of the backend) is done here, and its redirect goes back to a new login screen, as the intent filter does.
     * Returns the login screen the browser was opened from when the sign-in was refused.
     */
    private ActivityController<LoginActivity> logIn(MainActivity main, String user, String password) throws Exception {
        tapDrawer(main, text("login_login"));
        // The drawer's sign-in entry started the login screen, which is built here from that
        // intent.
        ActivityController<LoginActivity> first = open(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The login screen's first started intent is the browser view of the authorize page.
        Intent browser = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(browser.toString(), Intent.ACTION_VIEW, browser.getAction());
        String redirect = signIn(browser.getData(), user, password);
        // A refused sign-in gives no redirect, so the first login screen is returned for the
        // caller to check.
        if (redirect == null) return first;
        // The redirect URI reaches a new login screen as a view intent, as the intent filter would
        // deliver it.
        return open(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
    }

    /** The browser on the sign-in page: posts the page's form with the credentials; the redirect, or null when refused. */
    static String signIn(Uri authorize, String user, String password) throws IOException {
        // A plain GET of the authorize page, without the app's session.
        HttpURLConnection page = (HttpURLConnection) new URL(authorize.toString()).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder form = new StringBuilder("username=" + enc(user) + "&password=" + enc(password));
        // Hidden inputs are copied into the form. &amp; is turned back into & so the value is
        // encoded once, not twice.
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">").matcher(html);
        while (hidden.find()) form.append('&').append(hidden.group(1)).append('=').append(enc(hidden.group(2).replace("&amp;", "&")));
        Matcher action = Pattern.compile("<form [^>]*action=\"([^\"]+)\"").matcher(html);
        assertTrue("no sign-in form", action.find());
        // The form action may be relative, so it is resolved against the authorize URL.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(authorize.toString()), action.group(1)).openConnection();
        // Not following redirects keeps the 302 and its Location to the app, instead of fetching
        // it.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = post.getResponseCode();
        // The body is opened and closed only to release the connection. The error stream serves
        // statuses of 400 or more, and a null stream is simply skipped.
        try (InputStream ignored = status < 400 ? post.getInputStream() : post.getErrorStream()) {
            // Only a 302 counts as success. Any other status, including a 200 that shows the page
            // again, means refused.
            return status == 302 ? post.getHeaderField("Location") : null;
        }
    }

    private static String enc(String s) {
        // Form encoding in UTF-8, in which a space becomes +.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
