/*
 * Guide fragment for past shows: it takes its play rights from the user's replay rights and limits
 * the page filter to the single past-focus property.
 */
package brarono.be.nebula.ui.epg;

import com.brarono.tv.androidlib.core.settings.UserPreferences;
import com.brarono.tv.androidlib.data.custompage.common.PageProperty;

import java.util.ArrayList;
import java.util.List;

public class FlashbackFragment extends EPGFragment {
    public FlashbackFragment() {
        super();
        mPlayRights = UserPreferences.INSTANCE.getPlayRightsReplay();
    }

    @Override
    protected List<PageProperty> getFilterPageProperties() {
        List<PageProperty> pageProperties = new ArrayList<>();
        pageProperties.add(PageProperty.FOCUS_PAST);
        return pageProperties;
    }
}
