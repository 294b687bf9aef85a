/*
 * Hosts one menu page as a child fragment, with a search bar and an optional filter drawer around
 * it. newInstance stores id, type and properties in the arguments, and onViewCreated uses them to
 * create the page or takes the restored one. It shows the search bar only when the page is
 * Searchable. The filter fragment and the text watcher are held in fields so they can be replaced
 * or detached. binding is null outside the view's lifetime, so each helper that touches views
 * returns early without it.
 */
package brarono.be.nebula.ui.detail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import brarono.be.nebula.R
import brarono.be.nebula.databinding.FragmentPageDetailBinding
import brarono.be.nebula.ui.error.ErrorFragment

import com.brarono.andrometv.view.common.interfaces.Searchable
import com.brarono.andrometv.view.page.page.cms.CmsPageFragment
import com.brarono.andrometv.view.page.page.list.ListPageFragment
import com.brarono.andrometv.view.page.page.recordings.RecordingsPageFragment
import com.brarono.andrometv.view.page.page.search.SearchPageFragment
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.page.PageType

/**
 * A menu page opened on top of the detail stack (the JUMP to page action outside MainActivity).
 * The page itself is a child fragment; this fragment adds the toolbar with the search field and
 * the filter button, the background, and the filter drawer on the END side, which DetailActivity
 * fills through setFilterFragment / clearFilterFragment.
 */
class PageDetailFragment : Fragment() {

    companion object {
        private const val ARG_PAGE_ID = "PAGE_ID"
        private const val ARG_PAGE_TYPE = "PAGE_TYPE"
        private const val ARG_PAGE_PROPERTIES = "PAGE_PROPERTIES"

        fun newInstance(id: String, type: PageType, properties: List<SortItem>): PageDetailFragment {
            return PageDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PAGE_ID, id)
                    putSerializable(ARG_PAGE_TYPE, type)
                    // The list is copied into an ArrayList because putSerializable needs a
                    // Serializable value, and the List interface type is not one.
                    putSerializable(ARG_PAGE_PROPERTIES, ArrayList(properties))
                }
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; the fragment outlives its view, so later
     * code must go through binding?.
     */
    private var binding: FragmentPageDetailBinding? = null

    /**
     * Kept across view recreation, so onCreateView can restore the filter button and drawer lock
     * from it.
     */
    private var filterFragment: Fragment? = null
    private var searchBarTextListener: TextWatcher? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bnd = FragmentPageDetailBinding.inflate(inflater, container, false)
        binding = bnd

        bnd.filterButton.text = TranslationManager.getTranslation("ribbon_filter_title")
        bnd.filterButton.setOnClickListener {
            // The same button opens and closes the drawer.
            if (bnd.filterDrawer.isDrawerOpen(Gravity.END)) bnd.filterDrawer.closeDrawer(Gravity.END)
            else bnd.filterDrawer.openDrawer(Gravity.END)
        }
        // Without a filter fragment there is no filter button, and the drawer cannot be swiped
        // open.
        updateFilter(filterFragment != null)

        return bnd.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After a configuration change the child fragment manager restores the page itself.
        val page = childFragmentManager.findFragmentById(R.id.page_fragment_container) ?: createPageFragment().also {
            // commitAllowingStateLoss lets the page be added even after the state was saved, at
            // the cost that the commit may be lost on restore.
            childFragmentManager.beginTransaction()
                .replace(R.id.page_fragment_container, it)
                .commitAllowingStateLoss()
        }

        if (page is Searchable) {
            showSearchBar(page)
        } else {
            hideSearchBar()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The watcher is removed before binding is cleared, while the search bar is still
        // reachable.
        binding?.searchBar?.removeTextChangedListener(searchBarTextListener)
        searchBarTextListener = null
        binding = null
    }

    fun setFilterFragment(filterFragment: Fragment) {
        // Passing the same fragment again does nothing, so no needless replace transaction is
        // committed.
        if (filterFragment == this.filterFragment) return

        // false leaves the sidebar visible and the drawer unlocked, since the new fragment follows
        // at once.
        clearFilterFragment(false)
        this.filterFragment = filterFragment
        binding?.filterSidebar?.visibility = View.VISIBLE
        childFragmentManager
            .beginTransaction()
            .replace(R.id.filter_sidebar, filterFragment)
            .commitAllowingStateLoss()
        // Before onCreateView, binding is null and this does nothing; onCreateView then applies
        // the state from filterFragment.
        updateFilter(true)
    }

    fun clearFilterFragment(alterVisibility: Boolean) {
        // With no filter fragment set, it returns here, and the sidebar and button are left as
        // they are even when alterVisibility is true.
        val fragment = filterFragment ?: return

        childFragmentManager.beginTransaction()
            .remove(fragment)
            .commitAllowingStateLoss()
        filterFragment = null
        if (alterVisibility) {
            binding?.filterSidebar?.visibility = View.GONE
            updateFilter(false)
        }
    }

    private fun updateFilter(visible: Boolean) {
        val bnd = binding ?: return
        if (visible) {
            bnd.filterButton.visibility = View.VISIBLE
            bnd.filterDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END)
        } else {
            // LOCK_MODE_LOCKED_CLOSED stops the drawer from being swiped open; closeDrawer then
            // shuts it if it was open.
            bnd.filterDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
            bnd.filterDrawer.closeDrawer(Gravity.END)
            bnd.filterButton.visibility = View.GONE
        }
    }

    /**
     * The page of the given type, built as the main menu builds it. Types that cannot be shown as
     * a page here get the error screen.
     */
    private fun createPageFragment(): Fragment {
        // Missing arguments fall back to an empty id, a null type and an empty property list; a
        // null type reaches the else branch and gets the error screen.
        val id = arguments?.getString(ARG_PAGE_ID) ?: ""
        val type = arguments?.getSerializable(ARG_PAGE_TYPE) as? PageType
        @Suppress("UNCHECKED_CAST")
        val properties = (arguments?.getSerializable(ARG_PAGE_PROPERTIES) as? List<SortItem>) ?: emptyList()
        // The adult restriction and the past focus are both read as flags from the same property
        // list.
        val adultRequired = properties.contains(PageProperty.ADULT_REQUIRED)

        return when (type) {
            PageType.CMS_PAGE -> CmsPageFragment.newInstance(id, adultRequired)
            PageType.LIST_PAGE -> ListPageFragment.newInstance(id, properties.contains(PageProperty.FOCUS_PAST))
            PageType.SEARCH_PAGE -> SearchPageFragment.newInstance(id, adultRequired)
            PageType.RECORDINGS_CONFLICT_PAGE,
            PageType.RECORDINGS_RECORDED_PAGE,
            PageType.RECORDINGS_PLANNED_PAGE,
            PageType.RECORDINGS_EXPIRE_PAGE -> RecordingsPageFragment.newInstance(type)
            else -> ErrorFragment.newInstance()
        }
    }

    private fun showSearchBar(searchable: Searchable) {
        val bnd = binding ?: return
        // The toolbar title and the search icon are hidden while the field is shown; hideSearchBar
        // brings the title back and hides the field.
        bnd.searchIcon.visibility = View.GONE
        bnd.searchBar.hint = TranslationManager.getTranslation("search_placeholder")
        bnd.searchBarLayout.visibility = View.VISIBLE
        bnd.toolbarTitle.visibility = View.GONE

        // Every typed term is handed to the page, which delays and filters the search itself.
        searchBarTextListener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs after each edit with the whole text; a null Editable is passed on as an empty
            // term.
            override fun afterTextChanged(s: Editable?) {
                searchable.scheduleSearch(s?.toString() ?: "")
            }
        }.also {
            bnd.searchBar.addTextChangedListener(it)
        }
        // When the page changes its term, the field is updated, and setText runs the watcher,
        // which hands the same term back through scheduleSearch. After onDestroyView, binding is
        // null and the update is skipped.
        searchable.setOnSearchChangedListener { searchTerm ->
            binding?.searchBar?.setText(searchTerm)
        }
    }

    private fun hideSearchBar() {
        val bnd = binding ?: return
        bnd.searchIcon.visibility = View.GONE
        bnd.searchBarLayout.visibility = View.GONE
        bnd.toolbarTitle.visibility = View.VISIBLE
    }
}
