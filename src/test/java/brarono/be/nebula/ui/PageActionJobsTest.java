/*
 * Robolectric UI tests of what cards and detail buttons do: open a page in its tab or over a
 * detail screen, filter a grid by year, jump from a favourite channel to its listing, toggle
 * favourites, run a playback held back by a sign-in, and open a bundle. Tests tap a card picked by
 * ribbon and index. They then read MainActivity's new state, or take the started activity with
 * follow and wait on it. Backend effects are checked by counting the requests it saw and by asking
 * it for stored data; icon state is checked by comparing colour filters through tinted.
 */
package brarono.be.nebula.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import brarono.be.nebula.AppStart;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.boot.LoginActivity;
import brarono.be.nebula.ui.boot.SplashScreen;
import brarono.be.nebula.ui.detail.DetailActivity;
import brarono.be.nebula.ui.detail.PageDetailFragment;
import brarono.be.nebula.ui.player.PlayerActivity;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The actions of cards and detail buttons: jump to a page, the filter drawer, jump to the list, favourite, the action after login, bundles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PageActionJobsTest extends JobsTestBase {

    /**
     * The toolbar title names the page MainActivity shows now.
     */
    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void aPageCardOpensAMenuPageInItsTabAndAnyOtherPageOverTheDetailScreen() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        // Card 5 links to a menu page, so it must switch tabs inside MainActivity and start no
        // activity.
        tap(ribbonCard(main, "Our picks", 5));
        await(main, "the Movies page", () -> BrowseJobsTest.ribbon(root, "Series"));
        assertEquals("Movies", title(main));
        // Index 2 of the bottom navigation is the tab holding the Movies page.
        assertEquals(2, ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getCurrentItem());
        assertNull("opened elsewhere", shadowOf(main).getNextStartedActivity());

        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(0);
        // Back on the first tab, card 6 links to a page outside the menu, so it opens a
        // DetailActivity carrying the page id docs.
        tap(ribbonCard(main, "Our picks", 6));
        DetailActivity page = follow(main, DetailActivity.class);
        assertEquals("docs", page.getIntent().getStringExtra(DetailActivity.PAGE_ID));
        View pageRoot = page.getWindow().getDecorView();
        assertNotNull(await(page, "the page's grid", () -> text(pageRoot, "Ocean Deep")));
        // The detail screen hosts the page as a PageDetailFragment, which also offers the filter
        // button.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.detail_container_view) instanceof PageDetailFragment);
        assertNotNull("the page's filters", await(page, "the filter button", () -> byId(pageRoot, R.id.filter_button)));
    }

    @Test
    public void aYearChosenInTheFilterDrawerFiltersTheGrid() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        // The test moves to tab 2 first and waits for Skyline, a title the 2020 filter must drop.
        await(main, "the grid", () -> text(root, "Skyline"));
        chooseFilter(main, "ribbon_filter_year", "2020");
        // the filtered grid's cards are posters only (the VOD cards' default properties hide their info)
        View grid = await(main, "the filtered grid", () -> {
            // The grid counts as filtered only once Skyline has gone and exactly one card wrapper
            // remains; until then null keeps await polling.
            View g = text(root, "Skyline") == null ? byId(root, R.id.row_view) : null;
            return g != null && views(g, v -> v.getId() == R.id.cell_focus_wrapper).size() == 1 ? g : null;
        });
        // The year must have gone to the backend as a productionYear query.
        assertTrue(backend.count("productionYear=2020") > 0);
        // Comparing with v asks that the active filter view itself be the one found with the text
        // 2020.
        assertNotNull("the active filter", views(root, v -> v.getId() == R.id.active_filter && text(v, "2020") == v).stream().findFirst().orElse(null));
        tap(byId(grid, R.id.cell_focus_wrapper));
        // The single remaining card must open the detail of v-ocean.
        assertEquals("the year's one title", "v-ocean", follow(main, DetailActivity.class).getIntent().getStringExtra(DetailActivity.VOD_DETAIL_ID));
    }

    @Test
    public void aFavouriteChannelsLogoJumpsToTheChannelListFilteredOnIt() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        openFromMore(main, "My channels");
        // The first favourite channel card is a logo. Tapping it must stay in MainActivity and
        // switch to the Channels page.
        tap(ribbonCard(main, "Favourite channels", 0));
        assertEquals("Channels", title(main));
        // filtered on one channel, the list has a row a day of that channel's programmes
        await(main, "the channel's days", () -> BrowseJobsTest.ribbon(root, "Tomorrow"));
        // News at the Hour in the Today row shows the listing is narrowed to the news channel.
        assertNotNull(text(BrowseJobsTest.ribbon(root, "Today"), "News at the Hour"));
    }

    @Test
    public void aFavouriteChannelsToggleCardTakesItOutOfTheBackendsFavourites() throws Exception {
        MainActivity main = startAsAlice();
        openFromMore(main, "My channels");
        tap(ribbonCard(main, "Manage favourites", 0));
        // The toggle card must send exactly one DELETE for the news channel's favourite.
        await(main, "the removal", () -> backend.count("DELETE /api/history/v1/favorite/CHANNEL/ch-news") == 1);
        // ask reads the favourites back from the backend, so the removal is checked where it is
        // stored.
        assertFalse(ask("history/v1/favorite").contains("ch-news"));
    }

    @Test
    public void theFavouriteButtonOfADetailCardIsKeptByTheBackendAndShown() throws Exception {
        MainActivity main = startAsAlice();
        tap(ribbonCard(main, "Movies", 0));
        DetailActivity detail = follow(main, DetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The star starts selected because this movie is already a favourite; the view found is
        // kept for the later checks.
        ImageView star = await(detail, "alice's favourite", () -> tinted(byId(root, R.id.favorite_button), R.color.icon_selected));
        tap(byId(root, R.id.favorite_row));
        // Tapping the row removes the favourite with one DELETE, and the star must then turn to
        // the normal colour.
        await(detail, "the removal", () -> backend.count("DELETE /api/history/v1/favorite/VOD/v-ocean") == 1);
        await(detail, "the star cleared", () -> tinted(star, R.color.icon_normal));
        // an addition the backend refuses leaves the star as it was
        backend.failRequests("history/v1/favorite/VOD", 500, "API_SERVICE_UNAVAILABLE");
        // This PUT reaches the backend but fails with 500 because of failRequests above.
        tap(byId(root, R.id.favorite_row));
        await(detail, "the refused addition", () -> backend.count("PUT /api/history/v1/favorite/VOD/v-ocean") == 1);
        // idle lets the failed reply be handled before the star is checked again.
        idle();
        await(detail, "the star shown again, still cleared", () -> tinted(star, R.color.icon_normal));
        backend.clearFailures();
        tap(byId(root, R.id.favorite_row));
        // The count reaches 2 because the refused PUT was counted too.
        await(detail, "the addition", () -> backend.count("PUT /api/history/v1/favorite/VOD/v-ocean") == 2);
        await(detail, "the star set", () -> tinted(star, R.color.icon_selected));
        assertTrue(ask("history/v1/favorite").contains("v-ocean"));
    }

    /**
     * Returns the view only when it is shown and its colour filter equals a SRC_ATOP filter of the
     * resolved colour; otherwise null, so await keeps polling. The check rests on the two filters
     * comparing equal by value.
     */
    private ImageView tinted(ImageView view, int color) {
        return view != null && view.isShown() && new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), color),
                PorterDuff.Mode.SRC_ATOP).equals(view.getColorFilter()) ? view : null;
    }

    @Test
    public void anActionNeedingASessionRunsOnceTheLoginAskedForCompletes() throws Exception {
        // With no refresh token and no session, the app starts without a signed-in user.
        UserPreferences.INSTANCE.setRefreshToken(null);
        UserPreferences.INSTANCE.setSessionId(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen picks the next activity; MainActivity is built from that intent,
        // waiting up to 20 seconds for it.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, AppStart.awaitNextActivity(splash, Duration.ofSeconds(20))).setup();
        MainActivity main = screen.get();
        tap(ribbonCard(main, "Our picks", 4)); // the trailer of Alpine Escape
        // Without a session, the trailer card asks for sign-in in a dialog instead of playing.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(text(ask.getWindow().getDecorView(), "Sign in"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button started LoginActivity from MainActivity; it is built here from that
        // started intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // MainActivity is paused and stopped, as it would be while another screen is in front.
        screen.pause().stop();
        Intent browser = shadowOf(login).getNextStartedActivity();
        // LoginActivity sends the user to a browser. The reply comes back as an ACTION_VIEW intent
        // carrying the URI that AccountJobsTest.signIn gives for the browser's address and the
        // credentials.
        ActivityController<LoginActivity> back = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(AccountJobsTest.signIn(browser.getData(), "alice", "alice123")))).setup();
        await(back.get(), "the login to complete", () -> back.get().isFinishing());
        // The held-back playback must wait until MainActivity is in front again.
        assertNull("played before the user is back", shadowOf(main).getNextStartedActivity());
        screen.restart().start().resume();
        // Bringing MainActivity back lets the held-back action run; its player intent is awaited
        // for up to 20 seconds.
        Intent player = AppStart.awaitNextActivity(main, Duration.ofSeconds(20));
        assertNotNull("the trailer was not played", player);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player must receive playback info for the trailer.
        assertNotNull(player.getSerializableExtra(PlayerActivity.PLAYBACK_INFO));
    }

    @Test
    public void theBundleButtonOfAVodInABundleOpensTheBundle() throws Exception {
        MainActivity main = startAsAlice();
        tap(ribbonCard(main, "Movies", 2));
        DetailActivity detail = follow(main, DetailActivity.class);
        // The third movie card is the one that belongs to a bundle.
        assertEquals("v-alpine", detail.getIntent().getStringExtra(DetailActivity.VOD_DETAIL_ID));
        tap(await(detail, "the bundle button", () -> text(detail, "Bundle")));
        DetailActivity bundle = follow(detail, DetailActivity.class);
        // The Bundle button opens a second DetailActivity keyed by the bundle id instead of a VOD
        // id.
        assertEquals("b-movie-night", bundle.getIntent().getStringExtra(DetailActivity.BUNDLE_ID));
        assertNotNull(await(bundle, "the bundle's card", () -> text(bundle, "Movie Night")));
    }
}
