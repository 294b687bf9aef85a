/*
 * Maps a menu item's page type to the fragment that shows it, and logs a page-view tracking event
 * for each known type before returning. Four recording types share one fragment class and differ
 * only in the page type passed and the page URL logged. The FOCUS_PAST and ADULT_REQUIRED
 * properties pick variants or flags, and a null property list counts as neither being present.
 * Unknown types fall through to an error fragment and log nothing.
 */
package brarono.be.nebula.ui.util

import androidx.fragment.app.Fragment

import brarono.be.nebula.ui.epg.EPGFragment
import brarono.be.nebula.ui.epg.FlashbackFragment
import brarono.be.nebula.ui.error.ErrorFragment
import brarono.be.nebula.ui.mystuff.VersionFragment
import brarono.be.nebula.ui.settings.SettingsFragment

import com.brarono.andrometv.view.page.page.cms.CmsPageFragment
import com.brarono.andrometv.view.page.page.list.ListPageFragment
import com.brarono.andrometv.view.page.page.recordings.RecordingsPageFragment
import com.brarono.andrometv.view.page.page.reminders.RemindersPageFragment
import com.brarono.andrometv.view.page.page.search.SearchPageFragment
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.menu.MenuItem
import com.brarono.tv.androidlib.data.menu.MenuProperty
import com.brarono.tv.androidlib.data.page.PageType

object TabManager {

	/**
	 * Each call makes a new fragment and logs a new event, so repeated calls for the same item log
	 * repeatedly.
	 */
	fun getTabFragment(menuItem: MenuItem): Fragment {
		return when (menuItem.pageType) {
			// The recording branches pass the page type through to the shared fragment and differ
			// only in the logged URL.
			PageType.RECORDINGS_CONFLICT_PAGE -> {
				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl("my_stuff_recordings_conflict").pageTitle(menuItem.title))
				RecordingsPageFragment.newInstance(menuItem.pageType)
			}
			PageType.RECORDINGS_RECORDED_PAGE -> {
				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl("my_stuff_recordings_recorded").pageTitle(menuItem.title))
				RecordingsPageFragment.newInstance(menuItem.pageType)
			}
			PageType.RECORDINGS_PLANNED_PAGE -> {
				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl("my_stuff_recordings_planned").pageTitle(menuItem.title))
				RecordingsPageFragment.newInstance(menuItem.pageType)
			}
			PageType.RECORDINGS_EXPIRE_PAGE -> {
				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl("my_stuff_recordings_expired").pageTitle(menuItem.title))
				RecordingsPageFragment.newInstance(menuItem.pageType)
			}
			PageType.REMINDERS_PAGE -> {
				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl("my_stuff_reminders").pageTitle(menuItem.title))
				RemindersPageFragment()
			}
			PageType.SETTINGS_PAGE -> {
				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl("my_stuff_settings").pageTitle(menuItem.title))
				SettingsFragment()
			}
			PageType.TV_GUIDE_PAGE -> {

				// With FOCUS_PAST the guide opens as FlashbackFragment and logs the replay URL;
				// otherwise it opens the plain guide with its plain URL.
				val force_past = menuItem.properties?.contains(MenuProperty.FOCUS_PAST) ?: false

				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl(if (force_past) "replay_epg_guide" else "epg_guide").pageTitle(menuItem.title))
				if (force_past) FlashbackFragment() else EPGFragment()
			}
			PageType.LIST_PAGE -> {

				val force_past = menuItem.properties?.contains(MenuProperty.FOCUS_PAST) ?: false

				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl(if (force_past) "replay_epg_lists" else "epg_lists").pageTitle(menuItem.title))
				// A missing page id becomes an empty string, and the FOCUS_PAST flag is forwarded
				// to the list page.
				ListPageFragment.newInstance(menuItem.pageId ?: "", force_past)
			}
			PageType.SEARCH_PAGE -> {
				// The page id itself is logged as the page URL here, even when it is null, while
				// the fragment gets an empty string in that case.
				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl(menuItem.pageId).pageTitle(menuItem.title))
				SearchPageFragment.newInstance((menuItem.pageId
					?: ""), menuItem.properties?.contains(MenuProperty.ADULT_REQUIRED) ?: false)
			}
			PageType.CMS_PAGE -> {
				// Unlike the other branches, the fragment is created before the event is logged;
				// the logged URL is again the page id.
				val fragment = CmsPageFragment.newInstance(
					menuItem.pageId ?: "",
					menuItem.properties?.contains(MenuProperty.ADULT_REQUIRED) ?: false
				)
				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl(menuItem.pageId).pageTitle(menuItem.title))
				fragment
			}
			PageType.CLIENT_AREA_PAGE -> {
				LogManager.addEvent(LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
					.pageUrl("my_stuff_client_area").pageTitle(menuItem.title))
				VersionFragment()
			}
			else -> ErrorFragment.newInstance()
		}
	}
}
