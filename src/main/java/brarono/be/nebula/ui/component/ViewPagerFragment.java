/*
 * Hosts one main menu section as a ViewPager of tab pages, linked to a tab bar found in the
 * activity layout rather than in this fragment's view. The section position is read in
 * onCreateView, so setPosition has to be called before then. onCreateView restores the section's
 * last page from TabManager.selectedTabs, and onPause saves it back. On resume, the pager and tabs
 * are built once, or the app restarts at SplashScreen when discover has no location.
 */
package brarono.be.nebula.ui.component;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brarono.be.nebula.R;
import brarono.be.nebula.core.ApplicationContextProvider;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.ui.boot.SplashScreen;
import brarono.be.nebula.ui.events.ClearFilterEvent;
import brarono.be.nebula.ui.util.TabItem;
import brarono.be.nebula.ui.util.TabManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ViewPagerFragment extends Fragment {
    private ViewPager mViewPager;
    private TabLayout mTabLayout = null;
    private ArrayList<TabItem> mTabItems = null;
    private int mPosition;
    /**
     * Page to select when the tabs are built; the tab listener updates it, and 0 lets onCreateView
     * restore the saved page for the section.
     */
    private int mCurrentPage = 0;

    /**
     * Init tab bar; on phones tabs show icons only
     */
    private void initTabs(int position) {
        if (mTabLayout != null) {
            mTabLayout.b();

            if (mTabItems != null) {
                for (TabItem item : mTabItems) {
                    // On phones the tab text is null, so the tabs show icons only.
                    if (getResources().getBoolean(R.bool.isPhone)) {
                        addTab(null, item.selectedIcon, item.unselectedIcon);
                    } else {
                        addTab(item.title, item.selectedIcon, item.unselectedIcon);
                    }
                }
            }

            // A tab is selected by position only when tabs exist; the position has to be below the
            // tab count.
            if (mTabLayout.getTabCount() > 0) {
                mTabLayout.a(position).a();
            }

            // The bar is hidden when the section has one tab or none.
            mTabLayout.setVisibility(mTabLayout.getTabCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Init viewpager manager
     */
    private void initViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), mPosition);
        mViewPager.setAdapter(adapter);

        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);
        // The superclass call moves the pager to the chosen tab; the page index is then stored in
        // mCurrentPage, and a ClearFilterEvent is handed to the shared bus.
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                mCurrentPage = tab.e;
                EventBus.a().d(new ClearFilterEvent());
            }
        });
    }

    /**
     * Add tab to tabbar with icon and text
     *
     * @param text            tab text
     * @param selectedIcon    icon selected
     * @param unselectedIcon  icon unselected
     */
    protected void addTab(String text, int selectedIcon, int unselectedIcon) {
        StateListDrawable states = new StateListDrawable();
        // The selected state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches every state.
        states.addState(new int[]{android.R.attr.state_selected}, getContext().getResources().getDrawable(selectedIcon));
        states.addState(new int[]{}, getContext().getResources().getDrawable(unselectedIcon));
        mTabLayout.a(
                mTabLayout.a()
                        .a(states)
                        .a(text));
    }

    public void init() {
        // Builds only while the pager has no adapter, so later resumes keep the existing pages.
        if (mViewPager.getAdapter() == null) {
            // Taken first because initViewPager installs the tab listener that can overwrite
            // mCurrentPage before initTabs selects the page.
            int temp = mCurrentPage;
            initViewPager();
            initTabs(temp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager, container, false);

        // Alpha is set to 0 and then animated to 1 with zero duration, so the view becomes fully
        // opaque at once.
        view.setAlpha(0);
        view.animate().setDuration(0).alpha(1).start();

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The tab bar comes from the activity, so every section uses the same bar.
        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tabbar);
        // The saved page is used only when mCurrentPage is still 0: a saved 2 with no setPage call
        // restores page 2, while setPage(1) keeps page 1.
        if (TabManager.selectedTabs.get(mPosition) != null && mCurrentPage == 0) {
            mCurrentPage = TabManager.selectedTabs.get(mPosition);
        }
        return view;
    }

    @Override
    public void onPause() {
        // Saved before the superclass pause, so the next onCreateView for this section can restore
        // it.
        TabManager.selectedTabs.put(mPosition, mCurrentPage);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a discover location, the app restarts at SplashScreen with a cleared task and
        // the pages are not built.
        if (Discover.location == null) {
            Intent intent = new Intent(ApplicationContextProvider.getContext(),
                    SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ApplicationContextProvider.getContext().startActivity(intent);
        } else {
            init();
        }

    }

    public void setPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setTabs(ArrayList<TabItem> tabItems) {
        mTabItems = tabItems;
    }
}
