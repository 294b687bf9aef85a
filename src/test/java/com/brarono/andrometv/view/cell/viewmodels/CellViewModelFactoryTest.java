/*
 * Checks the text a cell view model factory puts on a card's first row, and how a ribbon
 * properties setting is read into ribbon properties. The first test builds one VOD episode detail,
 * converts it through firstRow with different ribbon property lists and compares the first-row
 * text. The second test writes one entry into the shared global settings store, reads it back
 * through the settings manager, and resets the store afterwards so no other test sees it.
 */
package com.brarono.andrometv.view.cell.viewmodels;

import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager;
import com.brarono.tv.androidlib.core.util.GlobalSettingsStore;
import com.brarono.tv.androidlib.data.boot.BootstrapValuePair;
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus;
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset;
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize;
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle;
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail;
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty;
import com.brarono.tv.androidlib.data.page.ActionMethod;
import com.brarono.tv.androidlib.data.asset.AssetType;
import com.brarono.tv.androidlib.data.page.PageType;
import com.brarono.tv.androidlib.data.recording.RecordingList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import brarono.be.nebula.ui.JobsTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CellViewModelFactoryTest extends JobsTestBase {

    @Test
    public void aCardTitleCarriesSeasonAndEpisodeKeepsOnlyThemWhenInfoIsHiddenAndMasksAnAdultTitle() throws Exception {
        // The app is started through the shared base class before any card is converted, so the
        // factory runs with a started app behind it.
        startMain();

        // With SHOW_EPISODE_INFO, season 1 and episode 2 become the marker "S1 E2", which is
        // joined to the title by " • ".
        assertEquals("S1 E2 • Ocean Deep", firstRow(Arrays.asList(RibbonProperty.SHOW_EPISODE_INFO), episode(false)));
        // Adding HIDE_INFO drops the title but keeps the season and episode marker.
        assertEquals("S1 E2", firstRow(Arrays.asList(RibbonProperty.SHOW_EPISODE_INFO, RibbonProperty.HIDE_INFO), episode(false)));
        // With no properties and the adult flag set, the title is replaced by a masking text, and
        // no episode marker appears.
        assertEquals("Guide adult title", firstRow(emptyList(), episode(true)));
    }

    @Test
    public void aRibbonSettingNamesTheProgressByItsWireValue() {
        BootstrapValuePair setting = new BootstrapValuePair();
        // The setting is looked up by this name, and its value is a comma-separated list of
        // property names.
        setting.setName("propertiesListRibbon");
        // "SHOWPROGRESS" has no underscore, yet it must map to SHOW_PROGRESS, so parsing goes by
        // each property's wire value rather than its enum name.
        setting.setValue("USE_BEST_SCHEDULE,SHOWPROGRESS");
        GlobalSettingsStore.INSTANCE.set(Collections.singletonList(setting));
        try {
            // The result keeps the order of the comma list, so USE_BEST_SCHEDULE comes first.
            assertEquals(Arrays.asList(RibbonProperty.USE_BEST_SCHEDULE, RibbonProperty.SHOW_PROGRESS),
                    GlobalSettingsManager.INSTANCE.getPropertiesListRibbon());
        } finally {
            // The reset sits in finally so the shared store is cleared even when the assertion
            // fails.
            GlobalSettingsStore.INSTANCE.reset();
        }
    }

    /**
     * Gives a VOD detail with id "v-ocean", a title, season 1 and episode 2; callers vary only the
     * adult flag.
     */
    private static RibbonDetail episode(boolean adult) {
        RibbonDetail detail = new RibbonDetail(AssetType.VOD, "v-ocean");
        detail.setTitle("Ocean Deep");
        detail.setSeason(1);
        detail.setEpisode(2);
        detail.setAdult(adult);
        return detail;
    }

    /**
     * Builds a factory with the given properties, empty lists elsewhere, a CMS page type, any
     * focus, normal card size and an empty recording list, then returns the first-row text of the
     * one cell it makes.
     */
    private static String firstRow(List<RibbonProperty> properties, RibbonDetail detail) {
        CellViewModelFactory factory = new CellViewModelFactory(properties, emptyList(), PageType.CMS_PAGE, CmsFocus.ANY,
                RibbonCardSize.NORMAL, emptyList(), emptyList(), new RecordingList());
        // convert hands back its cell through a callback, and a lambda can only capture
        // effectively final locals, so the cell is held in an AtomicReference.
        AtomicReference<CellViewModel> cell = new AtomicReference<>();
        // The action callback ignores its argument. The cell callback must have run by the time
        // convert returns, or cell.get() is null at the cast below.
        factory.convert(new RibbonAsset(detail, ActionMethod.DETAIL, RibbonCardStyle.PORTRAIT, RibbonAsset.CardType.GENERIC),
                emptyList(), action -> Unit.INSTANCE, made -> {
                    cell.set(made);
                    return Unit.INSTANCE;
                }, null);
        // The cast assumes a GENERIC card type yields a GenericCellViewModel; any other cell type
        // would throw ClassCastException.
        return ((GenericCellViewModel) cell.get()).getFirstRow().getText();
    }
}
