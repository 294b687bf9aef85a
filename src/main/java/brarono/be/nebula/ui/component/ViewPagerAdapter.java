/*
 * Supplies the pages for one main menu section. The constructor fixes the section at a position
 * from 0 to 4, and the page count and the fragments come from the matching TabManager list. Page
 * titles are always null.
 */
package brarono.be.nebula.ui.component;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import brarono.be.nebula.ui.util.TabManager;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final int mMainMenuPosition;

    /**
     * Adapter for the tabs of a main menu position
     */
    public ViewPagerAdapter(FragmentManager fm, int mainMenuPosition) {
        super(fm);
        mMainMenuPosition = mainMenuPosition;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Positions 0 to 4 map to my stuff, flashback, now, VOD and search; any other value gives
        // 0 pages.
        switch (mMainMenuPosition) {
            case 0:
                count = TabManager.getMyStuffTabs().size();
                break;
            case 1:
                count = TabManager.getFlashbackTabs().size();
                break;
            case 2:
                count = TabManager.getNowTabs().size();
                break;
            case 3:
                count = TabManager.getVodTabs().size();
                break;
            case 4:
                count = TabManager.getSearchTabs().size();
                break;
        }
        return count;
    }

    /**
     * Get fragment
     *
     * @param position pager position
     * @return fragment
     */
    @Override
    public Fragment getItem(int position) {
        // For an unknown section the result stays null.
        Fragment fragment = null;
        switch (mMainMenuPosition) {
            case 0:
                fragment = TabManager.getMyStuffFragment(position);
                break;
            case 1:
                fragment = TabManager.getFlashbackFragment(position);
                break;
            case 2:
                fragment = TabManager.getNowFragment(position);
                break;
            case 3:
                fragment = TabManager.getVodFragment(position);
                break;
            case 4:
                // Search ignores the page position and always asks TabManager for the same search
                // fragment.
                fragment = TabManager.getSearchFragment();
                break;
        }
        return fragment;
    }

    /**
     * Get page title of position
     *
     * @param position position
     * @return null
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
