/*
 * Sets up the EPG list for replay: past days come from the epgPastDays setting (default 7), with
 * no future days and the REPLAY play right.
 */
package brarono.be.nebula.ui.epg;

import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.data.responses.epg.PlayRight;

public class FlashbackListsFragment extends EPGListsFragment {

    public FlashbackListsFragment() {

        mPastDays = SettingsManager.getInteger("epgPastDays", 7);
        mFutureDays = 0;
        mFuture = false;
        mPlayRight = PlayRight.REPLAY;

    }

}
