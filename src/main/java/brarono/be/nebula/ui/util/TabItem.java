package brarono.be.nebula.ui.util;

import androidx.annotation.DrawableRes;

/**
 * One tab of a pager: its title and the drawables shown when it is selected and when it is not.
 */
public class TabItem {
    public final String title;
    @DrawableRes
    public final int selectedIcon;
    @DrawableRes
    public final int unselectedIcon;

    public TabItem(String title, @DrawableRes int selectedIcon, @DrawableRes int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }
}
