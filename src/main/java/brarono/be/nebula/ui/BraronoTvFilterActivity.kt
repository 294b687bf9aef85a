/*
 * Base activity that pairs an end-side drawer with a filter button and a container that can host a
 * filter fragment. onCreate inflates the layout, and initLayout looks up the drawer, button and
 * container. Every other method works on those references through safe calls, so each step does
 * nothing if a view is absent. setFilterFragment swaps in a fragment and shows the button.
 * clearFilterFragment removes the current fragment and, when asked, also hides the container and
 * locks the drawer.
 */
package brarono.be.nebula.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import brarono.be.nebula.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterContainer
import com.brarono.andrometv.view.common.typeface.BraronoTextView
import com.brarono.tv.androidlib.core.util.TranslationManager

abstract class BraronoTvFilterActivity : BraronoTvActivity(), FilterContainer {

    private var filterButton: BraronoTextView? = null
    private var customView: FragmentContainerView? = null

    private var customViewFragment: Fragment? = null

    var drawerLayout: DrawerLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        initLayout()
    }

    protected fun initLayout() {
        drawerLayout = findViewById(R.id.drawer_layout)

        filterButton = findViewById(R.id.filter_button)
        filterButton?.setText(TranslationManager.getTranslation("ribbon_filter_title"))
        filterButton?.visibility = View.VISIBLE
        // Default click behaviour toggles the drawer on the END side. setFilterVisible(Boolean)
        // installs the same toggle again.
        filterButton?.setOnClickListener {
            if (drawerLayout?.isDrawerOpen(Gravity.END) == true) drawerLayout?.closeDrawer(Gravity.END)
            else drawerLayout?.openDrawer(Gravity.END)
        }

        customView = findViewById(R.id.custom_view)
    }

    /**
     * When hiding, the drawer is locked closed before it is closed, so it can no longer be swiped
     * open while the button is gone. When showing, the drawer is only unlocked, not opened.
     */
    fun updateFilter(visible: Boolean) {
        if (visible) {
            filterButton?.visibility = View.VISIBLE
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END)
        } else {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
            drawerLayout?.closeDrawer(Gravity.END)
            filterButton?.visibility = View.GONE
        }
    }

    /**
     * Resets the title and the drawer-toggle listener each time, so any custom text or listener
     * set by the three-argument overload is replaced.
     */
    fun setFilterVisible(visible: Boolean) {
        updateFilter(visible)
        filterButton?.setText(TranslationManager.getTranslation("ribbon_filter_title"))
        filterButton?.setOnClickListener {
            if (drawerLayout?.isDrawerOpen(Gravity.END) == true) drawerLayout?.closeDrawer(Gravity.END)
            else drawerLayout?.openDrawer(Gravity.END)
        }
    }

    /**
     * Runs the default setup first and then overwrites the text and listener, so the given
     * listener replaces the drawer toggle rather than adding to it.
     */
    fun setFilterVisible(title: String?, visible: Boolean, onClickListener: View.OnClickListener) {
        setFilterVisible(visible)
        filterButton?.text = title
        filterButton?.setOnClickListener(onClickListener)
    }

    override fun setFilterFragment(filterFragment: Fragment) {
        // Passing the fragment that is already hosted does nothing, which avoids removing and
        // re-adding it.
        if (filterFragment == customViewFragment) return

        // Passing false removes the old fragment without hiding the container or locking the
        // drawer, because the new fragment is shown straight after.
        clearFilterFragment(false)
        customView?.visibility = View.VISIBLE
        customViewFragment = filterFragment
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.custom_view, filterFragment)
            .commitAllowingStateLoss()
        setFilterVisible(true)
    }

    override fun clearFilterFragment(alterVisibility: Boolean) {
        // With no hosted fragment this returns at once, so alterVisibility has no effect.
        val fragment = customViewFragment ?: return

        supportFragmentManager.beginTransaction()
            .remove(fragment)
            .commitAllowingStateLoss()
        customViewFragment = null
        if (alterVisibility) {
            customView?.visibility = View.GONE
            setFilterVisible(false)
        }
    }

}
