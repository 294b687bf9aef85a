/*
 * Screen that hosts one My Stuff section, chosen by the ITEM extra, below an action bar titled
 * with the TITLE extra. onCreate sets up the action bar and calls loadFragment, which puts the
 * matching fragment into the container. Any menu item closes the screen, and slide animations play
 * on entry and exit.
 */
package brarono.be.nebula.ui.mystuff;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.NowoActivity;
import brarono.be.nebula.ui.page.RibbonsFragment;

public class MyStuffActivity extends NowoActivity {

    /**
     * Intent extra keys written by OverviewAdapter and read by onCreate and loadFragment.
     */
    public static final String TITLE = "TITLE";

    public static final String ITEM = "ITEM";

    public void loadFragment() {

        Fragment fragment = null;

        // A missing ITEM extra reads as 0, which matches FAVORITES. The checks are separate ifs,
        // but the menu values are distinct, so at most one of them matches.
        if (getIntent().getIntExtra(ITEM, 0) == OverviewAdapter.MenuItem.INFO.getValue()) {

            fragment = new VersionFragment();
        }
        if (getIntent().getIntExtra(ITEM, 0) == OverviewAdapter.MenuItem.FAVORITES.getValue()) {

            // Favourites are shown by a RibbonsFragment configured with the "mystuff_favorites"
            // page and with padding disabled, not by FavoritesFragment.
            fragment = new RibbonsFragment();

            Bundle bundle = new Bundle();
            bundle.putString("RIBBON_PAGE", "mystuff_favorites");
            bundle.putBoolean("RIBBON_DISABLE_PADDING", true);

            fragment.setArguments(bundle);
        }
        if (getIntent().getIntExtra(ITEM, 0) == OverviewAdapter.MenuItem.REMINDERS.getValue()) {

            fragment = new RemindersFragment();
        }
        // An ITEM value that matches no menu entry leaves the container empty.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The replacement is kept off the back stack, so pressing back leaves the activity
            // rather than showing an empty container.
            ft.disallowAddToBackStack();
            ft.replace(R.id.fragment_container, fragment, "fragment");
            ft.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate so the slide-in plays as the screen opens; onPause sets the
        // matching slide-out.
        overridePendingTransition(R.anim.slidein, R.anim.none);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mystuff);

        ActionBar actionBar = getSupportActionBar();

        // The theme must provide a support action bar, because the bar is used here without a null
        // check.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra(TITLE));

        loadFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the up arrow, closes the screen.
        finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        super.onPause();

        overridePendingTransition(R.anim.none, R.anim.slideout);
    }

    /**
     * The layout must contain a view with the id error.
     */
    public void updateErrorText(String text) {
        TextView error = (TextView) findViewById(R.id.error);
        error.setText(text);
    }
}
