/*
 * Hosts the main screen: a bottom bar of top-level menu entries, a side drawer with the chosen
 * entry's sub pages plus switch and login or logout entries, and one fragment container showing
 * the selected page, an error page or a profile or catalog picker. MenuManager's menu drives it
 * all: initBottomBar builds tabs from it and calls setSubMenu, which rebuilds the drawer and opens
 * a page through setViewPager. setViewPager enforces login, applies a pending channel filter and
 * toggles the search bar. Menu refreshes come from EventBus events and from the process returning
 * to the foreground, and a failed refresh shows an error page whose click action retries. The
 * activity also runs redirect intents, asks for a second back press before exiting and flushes
 * logs when the process goes to the background.
 */
package brarono.be.nebula.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import brarono.be.nebula.R
import brarono.be.nebula.ui.boot.SplashScreen
import brarono.be.nebula.ui.error.ErrorFragment
import brarono.be.nebula.ui.events.UpdateProfiles
import brarono.be.nebula.ui.notification.ReminderScheduler
import brarono.be.nebula.ui.page.AssetActionHandler
import brarono.be.nebula.ui.profile.ProfileFragment
import brarono.be.nebula.ui.profile.SwitchCatalogFragment
import brarono.be.nebula.ui.recordings.RecordingsActivity
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import brarono.be.nebula.ui.util.AlertDialogHelper
import brarono.be.nebula.ui.util.IntentResolver
import brarono.be.nebula.ui.util.TabManager

import com.brarono.andrometv.view.common.dialogs.filterdialog.model.ChannelFilter
import com.brarono.andrometv.view.common.interfaces.Searchable
import com.brarono.andrometv.view.common.resources.ResourceIdProvider
import com.brarono.andrometv.view.common.util.KeyboardManager
import com.brarono.andrometv.view.page.CmsAssetActionHandler
import com.brarono.andrometv.view.page.background.BackgroundImageView
import com.brarono.andrometv.view.page.page.PageFragment
import com.brarono.andrometv.view.page.page.list.ListPageFragment
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.boot.LogoutRequest
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.menu.MenuItem
import com.brarono.tv.androidlib.data.menu.MenuProperty
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.event.boot.LoginEvent
import com.brarono.tv.androidlib.event.boot.LogoutEvent
import com.brarono.tv.androidlib.event.boot.SessionRefreshEvent
import com.brarono.tv.androidlib.event.profile.ProfileSwitchedEvent
import com.brarono.tv.androidlib.event.recordings.OpenRecordingGroupEvent
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.util.log.Log
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.time.Duration
import java.time.LocalDateTime

import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BraronoTvFilterActivity(), LifecycleObserver {
	companion object {
		/**
		 * Extra key under which a UrlMapping redirect is passed; values of other types are
		 * ignored.
		 */
		const val REDIRECT = "REDIRECT"
		/**
		 * Set true in onCreate only after the Play services check passes and reset in onDestroy;
		 * being in the companion, it is shared by all instances.
		 */
		var mActivityExists = false
	}

	/**
	 * Redirect from the latest intent that carried a UrlMapping; handleIntent acts on it.
	 */
	private var mMapping: UrlMapping? = null

	/**
	 * Called when the activity already exists and gets a new intent; a redirect in it replaces the
	 * stored one and handleIntent runs right away.
	 */
	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		intent?.let {
			intent.getSerializableExtra(REDIRECT)?.let {
				if (it is UrlMapping) {
					mMapping = it
				}
			}
		}
		handleIntent()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		EventBus.getDefault().register(this)

		// Without working Play services the activity shows the platform error dialog and stops its
		// setup; the dialog cannot be cancelled and dismissing it finishes the activity. EventBus
		// is already registered at this point, and onDestroy still unregisters it.
		val status = GoogleApiAvailability.getInstance()
			.isGooglePlayServicesAvailable(this)
		if (status != ConnectionResult.SUCCESS) {
			GoogleApiAvailability.getInstance().getErrorDialog(this, status, 12450)?.apply {
				setCancelable(false)
				setOnDismissListener {
					finish()
				}
				show()
			}
			return
		}

		// With no catalog chosen, the splash screen is started with flags that clear this task,
		// yet the setup below still runs.
		if (ProfileManager.catalogId == null) {
			startSplashScreen()
		}

		mActivityExists = true

		intent?.let {
			intent.getSerializableExtra(REDIRECT)?.let {
				if (it is UrlMapping) {
					mMapping = it
				}
			}
		}

		// These views must be found before updateFilter and the menu setup below, which read them
		// through setSubMenu, setViewPager and the search bar helpers.
		background = findViewById(R.id.page_background)
		toolbarTitle = findViewById(R.id.toolbar_title)
		searchBar = findViewById(R.id.search_field)
		searchBarLayout = findViewById(R.id.search_field_layout)
		loadingIndicator = findViewById(R.id.loading_indicator)

		updateFilter(false)
		initChannelsCache()
		initNavigationDrawer()
		initBottomBar()
		getReminders()

		// Sets the CMS asset action handler on a shared property, replacing whatever handler was
		// set before.
		CmsAssetActionHandler.handler = AssetActionHandler()

		if (UserPreferences.showIncorrectTimeError) {
			showIncorrectTimeError()
		}
		// The redirect runs after the bottom bar and drawer are built.
		handleIntent()
		// Back presses go through handleBackPress; the callback is tied to this activity's
		// lifecycle.
		onBackPressedDispatcher.addCallback(this) {
			handleBackPress()
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at LocalDateTime.MIN makes
	 * the first press always show it.
	 */
	private var lastAppExitTime: LocalDateTime = LocalDateTime.MIN
	/**
	 * Window in which a second back press confirms the exit: 100 ms per character of the
	 * translated message, e.g. 30 characters give 3000 ms, or 1000 ms if the lookup throws.
	 * Computed once, on first use in handleBackPress.
	 */
	private val appExitToastDuration: Long by lazy {
		return@lazy try {
			TranslationManager.getTranslation("popup_app_exit_confirmation_message").length * 100L
		} catch (exception: java.lang.Exception) {
			1000L
		}
	}

	/**
	 * Preloads the filtered channel list, except in the Optipedia environment.
	 */
	private fun initChannelsCache() {
		if (LibrarySettings.environment == Environment.OPTIPEDIA) {
			return
		}
		TVChannelManager.getFilteredChannels()
	}

	/**
	 * Replays the stored redirect's action with no further arguments; does nothing when no
	 * redirect has been received.
	 */
	private fun handleIntent() {
		if (mMapping != null) {
			ActionMethodClickHandler.redirectAction(
				this,
				mMapping?.action,
				null,
				null,
				null
			)
		}
	}

	/**
	 * A menu request that failed earlier is retried each time the activity resumes.
	 */
	override fun onPostResume() {
		super.onPostResume()
		if (MenuManager.menuRequestFailed) {
			updateMenuAfterFailure()
		}
		// Observes process-wide start and stop. LifecycleRegistry ignores an observer that is
		// already added, so repeated resumes register it once; a newly added observer is brought
		// up to the current state, so onAppForegrounded can fire right here.
		ProcessLifecycleOwner.get().lifecycle.addObserver(this)
	}

	/**
	 * Requests a forced menu update. On success the bottom bar and drawer header are rebuilt; on
	 * failure the error page is shown with this method as its click action, so further retries
	 * happen only on user clicks.
	 */
	private fun updateMenuAfterFailure() {
		Log.d("menuRequest", "update failure")
		MenuManager.getUpdatedMenu(true, ResponseListener {
			initBottomBar()
			setNavigationHeaderInfo()
		}, object : ErrorListener() {
			override fun onError(error: ErrorResponse) {
				handleEmptyMenu(error.errorCode) {
					updateMenuAfterFailure()
				}
			}
		})
	}

	private var background: BackgroundImageView? = null
	private var searchBar: TextInputEditText? = null
	private var searchBarLayout: TextInputLayout? = null
	private var toolbar: Toolbar? = null
	private var loadingIndicator: ProgressBar? = null
	private var navView: NavigationView? = null
	private var navTextView: TextView? = null
	private var navImageView: ImageView? = null
	private var mBottomBar: AHBottomNavigation? = null
	private var toolbarTitle: TextView? = null
	private var loginDialog: AlertDialog? = null

	/**
	 * Replaces the current page with an error page for errorCode and hands clickListener to it.
	 * State loss is allowed because this can run from a network callback after the activity saved
	 * its state. Background, loading indicator, filter and MenuManager's open page are reset so
	 * nothing of the previous page remains.
	 */
	fun handleEmptyMenu(errorCode: String?, clickListener: View.OnClickListener? = null) {
		val fragment = ErrorFragment.newInstance(errorCode, clickListener)

		with(supportFragmentManager.beginTransaction()) {
			setCustomAnimations(R.anim.fadein, R.anim.fadeout)
			replace(R.id.fragment_container, fragment, "")
			commitAllowingStateLoss()
		}
		background?.loadImage(null)
		hideLoadingIndicator()
		updateFilter(false)
		MenuManager.currentOpenPage = null
	}

	/**
	 * Channel to preselect in the next ListPageFragment that setViewPager opens; cleared there
	 * once used.
	 */
	private var mChannelFilter: TVChannel? = null
	/**
	 * Opens the list page of the current top-level entry, filtered on channel. That entry is the
	 * one whose tag equals navigation stack item 0 and which has a LIST_PAGE sub item; with no
	 * such entry or an empty stack nothing happens and no filter is stored.
	 */
	fun loadChannelToggleFragment(channel: TVChannel) {
		// find list tab
		val topLevelMenuItem =
			MenuManager.getCurrentMenu()?.firstOrNull { topLevelMenuItem ->
				if (MenuManager.navigationStackSize > 0 && topLevelMenuItem.tag == MenuManager.getNavigationStackItem(
						0
					)
				) {

					for (item in topLevelMenuItem.items ?: emptyList()) {
						if (item?.pageType == PageType.LIST_PAGE) {
							return@firstOrNull true
						}
					}
					false
				} else {
					false
				}
			} ?: return
		// select list tab
		val subMenuItem = topLevelMenuItem.items?.firstOrNull { subMenuItem ->
			subMenuItem.pageType == PageType.LIST_PAGE
		} ?: return

		mChannelFilter = channel
		setViewPager(subMenuItem)
		// Drawer entries are matched by title, so the one sharing the list page's title is checked
		// and all others unchecked.
		navView?.menu?.let {
			for (i in 0 until it.size()) {
				val item = it.getItem(i) ?: continue
				item.isChecked = item.title == subMenuItem.title
			}
		}
		setToolbarTitle(subMenuItem.title)
	}

	private fun setToolbarTitle(title: String?) {
		toolbarTitle?.text = title
	}

	/**
	 * Shows the anonymous catalog picker. Item 0 is checked because setSubMenu adds the switch
	 * entry first whenever this entry point is offered.
	 */
	private fun handleCatalogSwitchClicked() {
		navView?.menu?.getItem(0)?.let { setMenuItemChecked(it) }
		val profilesScreen = SwitchCatalogFragment()

		supportFragmentManager.beginTransaction().apply {
			setCustomAnimations(R.anim.fadein, R.anim.fadeout)
			replace(R.id.fragment_container, profilesScreen, "")
			commit()
		}

		drawerLayout?.closeDrawers()
		setToolbarTitle(TranslationManager.getTranslation("catalog_switch"))
		setFilterVisible(false)
	}

	/**
	 * Like handleCatalogSwitchClicked, but for the profile picker, and it hides the search bar
	 * rather than the filter.
	 */
	private fun handleProfileSwitchClicked() {
		navView?.menu?.getItem(0)?.let { setMenuItemChecked(it) }
		val profilesScreen = ProfileFragment()
		supportFragmentManager.beginTransaction()
			.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
			.replace(R.id.fragment_container, profilesScreen, "").commit()
		drawerLayout?.closeDrawers()
		setToolbarTitle(TranslationManager.getTranslation("profile_switch"))
		hideSearchBar()
	}

	/**
	 * Selects the bottom bar tab at topMenu's index in MenuManager's menu, 0 when there is no
	 * menu, then rebuilds the drawer for topMenu, opening subMenu if it is one of its items.
	 */
	fun setMenu(topMenu: MenuItem, subMenu: MenuItem?) {
		mBottomBar?.let {
			it.currentItem =
				MenuManager.menu?.items?.indexOf(topMenu) ?: 0
		}

		setSubMenu(topMenu, subMenu)
	}

	/**
	 * Rebuilds the drawer for a top-level entry and opens one of its pages. Returns false when the
	 * entry needs login and there is no session; the bottom bar listener returns this value, so
	 * the tab change is rejected. Fixed entries use group 0 with id 0 for the catalog or profile
	 * switch and id 1 for login or logout; page entries use group 1 with their index as id. A null
	 * entry leaves only the fixed entries.
	 */
	private fun setSubMenu(topLevelMenuItem: MenuItem?, subMenuItem: MenuItem? = null): Boolean {
		navView?.menu?.clear()
		// Keeps MenuManager's navigation stack in step with the shown entry; a null entry stores
		// an empty tag.
		MenuManager.replaceTopStack(topLevelMenuItem?.tag ?: "")
		var defaultItem: Pair<MenuItem, android.view.MenuItem?>? = null
		// Anonymous users with more than one catalog get a catalog switch; signed-in users get a
		// profile switch only when profile switching is allowed.
		if (UserPreferences.sessionId == null) {
			if ((ProfileManager.anonymousCatalogs?.size ?: 0) > 1) {
				navView?.menu?.let { menu ->
					menu.add(
						0,
						0,
						0,
						TranslationManager.getTranslation("catalog_switch")
					)
						?.setIcon(R.drawable.ic_switch_catalog)
						?.setOnMenuItemClickListener {
							handleCatalogSwitchClicked()
							true
						}
				}
			}
		} else {
			if (
				GlobalSettingsManager.allowProfileSwitching
			) {
				navView?.menu?.let { menu ->
					menu.add(
						0,
						0,
						0,
						TranslationManager.getTranslation("profile_switch")
					)
						?.setIcon(R.drawable.ic_switch_profile)
						?.setOnMenuItemClickListener {
							handleProfileSwitchClicked()
							true
						}
				}
			}
		}

		// Login opens the login screen and drops any action queued for after login; logout asks
		// for confirmation before running LogoutRequest.
		if (UserPreferences.sessionId == null) {
			navView?.menu?.let { menu ->
				menu.add(0, 1, 0, TranslationManager.getTranslation("login_login"))
					?.setIcon(R.drawable.ic_login)
					?.setOnMenuItemClickListener {
						startActivity(IntentResolver.getLoginRedirect(true))
						ActionMethodClickHandler.actionAfterLogin = false
						true
					}
			}
		} else {
			navView?.menu?.let { menu ->
				menu.add(0, 1, 0, TranslationManager.getTranslation("settings_logout"))
					?.setIcon(R.drawable.ic_logout)
					?.setOnMenuItemClickListener {
						AlertDialogHelper.showAlertDialog(
							this,
							true,
							null,
							TranslationManager.getTranslation("profile_logout_request_popup_title"),
							object : AlertDialogHelper.OnClickListener {
								override fun onPositiveClicked() {
									LogoutRequest().execute()
								}

								override fun onNegativeClicked() {
								}
							},
							TranslationManager.getTranslation("login_logout")
						)
						true
					}
			}
		}

		// The fixed entries are already in place here, so a user stopped by this check can still
		// reach login from the drawer.
		if (topLevelMenuItem?.properties?.contains(MenuProperty.AUTH_REQUIRED) == true) {
			if (UserPreferences.sessionId == null) {
				showLoginDialog()
				return false
			}
		}

		// Opens the requested sub item, otherwise the last default item or the first one
		topLevelMenuItem?.items?.let { items ->
			var subItem: Pair<MenuItem, android.view.MenuItem?>? = null
			// Every sub item is added before one is opened, so the drawer is complete when a page
			// shows. Example: items A, B (default), C (default) and none requested: A is taken
			// first, then B, then C, so C opens.
			items.forEachIndexed { index, item ->
				val navItem = addMenuItem(item, index, false)
				if (item.isDefault || defaultItem == null) {
					defaultItem = Pair(item, navItem)
				}
				if (item == subMenuItem) {
					subItem = Pair(item, navItem)
				}
			}
			(subItem ?: defaultItem)?.let {
				setViewPager(it.first)
				setToolbarTitle(it.first.title)
				it.second?.isChecked = true
			}
		}

		// A top-level item without sub items is shown as its own entry.
		if (topLevelMenuItem?.items?.isEmpty() == true) {
			addMenuItem(topLevelMenuItem, 0, true)
			setViewPager(topLevelMenuItem)
			setToolbarTitle(topLevelMenuItem.title)
		}
		return true
	}

	/**
	 * Unchecks every drawer entry before checking menuItem, so only menuItem stays checked.
	 */
	private fun setMenuItemChecked(menuItem: android.view.MenuItem) {
		navView?.menu?.let { navMenu ->
			for (index in 0 until navMenu.size()) {
				val navMenuItem = navMenu.getItem(index)
				navMenuItem?.isChecked = false
			}
		}
		menuItem.isChecked = true
	}

	/**
	 * Adds a page entry to the drawer. The icon name is resolved to a drawable id; if the icon has
	 * no value or no drawable matches, the entry gets no icon and an error is logged.
	 */
	private fun addMenuItem(item: MenuItem, index: Int, checked: Boolean): android.view.MenuItem? {
		return navView?.menu?.add(
			1,
			index,
			0,
			item.title
		)?.apply {
			item.icon?.value?.let {
				ResourceIdProvider.getDrawableId(
					ApplicationContextProvider.context,
					it,
					packageName
				)
			}?.let {
				this.setIcon(it)
			} ?: Log.e(
				TAG,
				"category_epg_unselected not found: " + item.icon?.value
			)
			this.isChecked = checked

			// Clicks are always consumed; the entry is checked, titled and the drawer closed only
			// when setViewPager accepted the page, so a login prompt leaves the drawer as it was.
			this.setOnMenuItemClickListener {
				if (setViewPager(item)) {
					setMenuItemChecked(it)
					setToolbarTitle(item.title)
					drawerLayout?.closeDrawers()
				}
				true
			}
		}
	}

	/**
	 * Fills the drawer header when profile switching is allowed: anonymous users show the
	 * profile's avatar, signed-in users the selected profile's image, with a default avatar on
	 * error. Tapping the header opens the profile picker when signed in, the catalog picker when
	 * anonymous with more than one catalog, and otherwise does nothing.
	 */
	private fun setNavigationHeaderInfo() {
		if (GlobalSettingsManager.allowProfileSwitching) {
			ImageManager.createRequest().load(if (UserPreferences.sessionId == null) {
				ProfileManager.selectedProfile?.profile?.avatar
			} else {
				ProfileManager.selectedProfile?.image
			}).errorDrawabe(R.drawable.ic_default_avatar)
				.recipe(ImageRecipe.AVATAR)
				.into(this.navImageView)
			navTextView?.text = ProfileManager.selectedProfile?.profile?.name
			navImageView?.visibility = View.VISIBLE
			navTextView?.visibility = View.VISIBLE
			View.OnClickListener {
				if (UserPreferences.sessionId != null) {
					handleProfileSwitchClicked()
				} else if ((ProfileManager.anonymousCatalogs?.size ?: 0) > 1) {
					handleCatalogSwitchClicked()
				}
			}.let {
				navTextView?.setOnClickListener(it)
				navImageView?.setOnClickListener(it)
			}
		} else {
			navImageView?.visibility = View.GONE
			navTextView?.visibility = View.GONE
			navImageView?.setOnClickListener(null)
			navTextView?.setOnClickListener(null)
		}
	}

	/**
	 * A profile switch or profile list update triggers a menu refresh, which only happens when
	 * MenuManager reports one is needed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: ProfileSwitchedEvent) {
		updateMenu()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: UpdateProfiles) {
		updateMenu()
	}

	/**
	 * Runs only when MenuManager says the menu is out of date. On failure the bar and header are
	 * rebuilt from the menu still held before handleEmptyMenu runs, so its error page replaces
	 * whatever page setSubMenu just opened; retries then go through updateMenuAfterFailure.
	 */
	private fun updateMenu() {
		if (MenuManager.isMenuUpdateNeeded()) {
			Log.d("menuRequest", "updateMenu")
			MenuManager.getUpdatedMenu(true, ResponseListener {
				initBottomBar()
				setNavigationHeaderInfo()
			}, object : ErrorListener() {
				override fun onError(error: ErrorResponse) {
					initBottomBar()
					setNavigationHeaderInfo()
					handleEmptyMenu(error.errorCode) {
						updateMenuAfterFailure()
					}
				}
			})
		}
	}

	/**
	 * Dismisses and forgets the login prompt so showLoginDialog can show a new one.
	 */
	private fun resetLoginDialog() {
		loginDialog?.dismiss()
		loginDialog = null
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: LoginEvent) {
		resetLoginDialog()
		updateMenu()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: SessionRefreshEvent) {
		// MenuManager's last-update record is reset before updateMenu asks whether an update is
		// needed.
		MenuManager.resetLastMenuUpdate()
		updateMenu()
	}

	/**
	 * An action queued for after login runs once a session exists and the actionAfterLogin flag is
	 * set.
	 */
	override fun onResume() {
		super.onResume()
		if (UserPreferences.sessionId != null && ActionMethodClickHandler.actionAfterLogin) {
			ActionMethodClickHandler.actionAfterLogin(this)
		}
	}

	/**
	 * Sets up the drawer held by the base activity. The keyboard is hidden as soon as the drawer
	 * starts sliding, and the toggle ties the toolbar's drawer button to the drawer.
	 */
	private fun initNavigationDrawer() {
		navView = findViewById(R.id.nav_view)
		toolbar = findViewById(R.id.toolbar)
		drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
			override fun onDrawerStateChanged(newState: Int) {
				// Do nothing
			}

			override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
				KeyboardManager.hideKeyBoard(drawerLayout)
			}

			override fun onDrawerOpened(drawerView: View) {
				// Do nothing
			}

			override fun onDrawerClosed(drawerView: View) {
				// Do nothing
			}

		})
		val toggle = ActionBarDrawerToggle(
			this,
			this.drawerLayout,
			this.toolbar,
			R.string.navigation_drawer_open,
			R.string.navigation_drawer_close
		)

		// Makes the toolbar button match the drawer's current open or closed state.
		toggle.syncState()
		navImageView = navView?.getHeaderView(0)?.findViewById(R.id.nav_header_image_view)
		// Clips the avatar image to its view outline.
		navImageView?.clipToOutline = true
		navTextView = navView?.getHeaderView(0)?.findViewById(R.id.nav_header_text_view)
		setNavigationHeaderInfo()
	}

	private fun getReminders() {
		ReminderScheduler.updateReminders()
	}

	/**
	 * Clears the error text in the activity held by BraronoTvActivity.mCurrentActivity, the same
	 * view id that displayError fills.
	 */
	private fun hideErrorView() {
		BraronoTvActivity.mCurrentActivity.findViewById<TextView>(R.id.error)?.text = ""
	}

	/**
	 * Shows at most one login prompt at a time; the reference is dropped on cancel and by
	 * resetLoginDialog after a LoginEvent.
	 */
	private fun showLoginDialog() {
		if (loginDialog == null) {
			loginDialog = AlertDialogHelper.showAlertDialog(
				this,
				true,
				null,
				TranslationManager.getTranslation("profile_login_request_popup_title"),
				object : AlertDialogHelper.OnClickListener {
					override fun onNegativeClicked() {
						ActionMethodClickHandler.actionAfterLogin = false
						loginDialog = null
					}

					// Opening the login screen keeps loginDialog set, so no second prompt appears
					// while login is under way.
					override fun onPositiveClicked() {
						startActivity(IntentResolver.getLoginRedirect(true))
					}
				},
				TranslationManager.getTranslation("login_login")
			)
		}
	}

	/**
	 * Opens the page for menuItem in the fragment container. Returns false and prompts for login
	 * when the item needs a session and none exists, leaving the current page shown. Otherwise the
	 * error text is cleared and the filter hidden before the new page decides whether the search
	 * bar shows.
	 */
	private fun setViewPager(menuItem: MenuItem): Boolean {
		if (menuItem.properties?.contains(MenuProperty.AUTH_REQUIRED) == true) {
			if (UserPreferences.sessionId == null) {
				showLoginDialog()
				return false
			}
		}
		val fragment = TabManager.getTabFragment(menuItem)
		hideErrorView()
		setFilterVisible(false)
		val channel = mChannelFilter
		// A channel from loadChannelToggleFragment becomes the list page's initial CHANNEL filter
		// and is then cleared, so later list pages open unfiltered.
		if (fragment is ListPageFragment && channel != null) {
			fragment.initialFilterValues = (
				listOf(
					Pair(
						CmsFilterType.CHANNEL, ChannelFilter(
							channel
						)
					)
				)
			)
			mChannelFilter = null
		}
		if (fragment is Searchable) {
			showSearchBar(fragment)
		} else {
			hideSearchBar()
		}
		// State loss is allowed because menu callbacks can call this after the activity has saved
		// its state.
		supportFragmentManager.beginTransaction()
			.replace(R.id.fragment_container, fragment, "").commitAllowingStateLoss()
		// Only page fragments keep the current background image; all others clear it.
		if (fragment !is PageFragment) {
			background?.loadImage(null)
		}
		return true
	}

	private var searchBarTextListener: TextWatcher? = null
	/**
	 * Swaps the toolbar title for the search field, focuses it and opens the keyboard.
	 */
	private fun showSearchBar(searchable: Searchable) {
		searchBar?.hint = TranslationManager.getTranslation("search_placeholder")
		searchBarLayout?.visibility = View.VISIBLE
		toolbarTitle?.visibility = View.GONE
		searchBar?.requestFocus()
		KeyboardManager.showKeyboard(searchBar)

		// The watcher is kept so hideSearchBar can remove it. A previously added watcher is
		// removed first, so only one is attached.
		searchBar?.removeTextChangedListener(searchBarTextListener)
		searchBarTextListener = searchBar?.let {
			showSearchBarTextWatcher(searchable).apply {
				it.addTextChangedListener(this)
			}
		}
		// Terms set by the page are copied into the field; setText fires the watcher, so the page
		// also gets the term through scheduleSearch.
		searchable.setOnSearchChangedListener { searchTerm ->
			searchBar?.setText(searchTerm)
		}
	}

	/**
	 * Hands every typed term to the searchable page, which delays and filters the search itself.
	 */
	fun showSearchBarTextWatcher(searchable: Searchable): TextWatcher {
		return object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

			override fun afterTextChanged(s: Editable?) {
				searchable.scheduleSearch(s?.toString() ?: "")
			}
		}
	}

	/**
	 * The watcher is removed before the field is cleared, so clearing it does not schedule a
	 * search on the page being left.
	 */
	private fun hideSearchBar() {
		searchBarLayout?.visibility = View.GONE
		searchBar?.removeTextChangedListener(searchBarTextListener)
		searchBar?.setText("")
		toolbarTitle?.visibility = View.VISIBLE
	}

	/**
	 * Rebuilds the bottom bar from MenuManager's menu with at most the first 5 entries; an icon
	 * that cannot be resolved falls back to the transparent colour resource.
	 */
	private fun initBottomBar() {
		mBottomBar = findViewById(R.id.bottom_navigation)
		mBottomBar?.removeAllItems()

		// Clicks on the bar itself are consumed without action
		mBottomBar?.setOnClickListener { }
		MenuManager.menu?.items?.let {
			for (i in 0 until min(it.size, 5)) {
				var drawableId = R.color.transparent
				ResourceIdProvider.getDrawableId(
					this@MainActivity,
					it[i].icon?.value,
					packageName
				)?.let { id ->
					drawableId = id
				}

				val item =
					AHBottomNavigationItem(
						TranslationManager.getTranslation(it[i].title),
						drawableId,
						R.color.colorAccent
					)
				mBottomBar?.addItem(item)
			}
		}

		// Fixed styling: translucent black background, white inactive items, accent-coloured
		// active item, titles always shown and no movement on scroll.
		mBottomBar?.defaultBackgroundColor = Color.parseColor("#cc000000")
		mBottomBar?.isBehaviorTranslationEnabled = false
		mBottomBar?.accentColor = resources.getColor(R.color.colorAccent)
		mBottomBar?.inactiveColor = Color.parseColor("#FFFFFF")
		mBottomBar?.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW

		mBottomBar?.isColored = false

		// Reselecting the current tab is accepted unchanged. Otherwise the position indexes the
		// full menu list, which lines up because the bar shows the first entries in order, and
		// setSubMenu's result decides whether the tab becomes selected.
		mBottomBar?.setOnTabSelectedListener { position, wasSelected ->
			if (wasSelected) {
				return@setOnTabSelectedListener true
			}
			val item = MenuManager.menu?.items?.get(position)
			return@setOnTabSelectedListener setSubMenu(item)
		}
		// With a default entry its tab is selected and its drawer opened; with none,
		// setSubMenu(null) leaves only the fixed drawer entries and the title is cleared.
		val defaultItem = MenuManager.getDefault(MenuManager.menu?.items)
		defaultItem?.let {
			mBottomBar?.currentItem =
				MenuManager.menu?.items?.indexOfFirst { it == defaultItem } ?: 0
			setSubMenu(defaultItem)
			mBottomBar?.refresh()
		} ?: run {
			setSubMenu(null)
			setToolbarTitle("")
		}
	}

	/**
	 * runOnUiThread lets these be called from any thread; on the main thread the change runs at
	 * once.
	 */
	fun hideLoadingIndicator() {
		this@MainActivity.runOnUiThread {
			loadingIndicator?.visibility = View.GONE
		}
	}

	fun showLoadingIndicator() {
		this@MainActivity.runOnUiThread {
			loadingIndicator?.visibility = View.VISIBLE
		}
	}

	/**
	 * A null id hides the error view; otherwise the message for id is looked up, with
	 * error_general also passed to getError, and the loading indicator is hidden.
	 */
	fun displayError(id: String?) {
		this@MainActivity.runOnUiThread {
			this.findViewById<TextView>(R.id.error).apply {
				if (id == null) {
					text = ""
					visibility = View.GONE
				} else {
					text = TranslationManager.getError(id, "error_general")
					visibility = View.VISIBLE
					hideLoadingIndicator()
				}
			}
		}
	}

	/**
	 * Closes an open end drawer, then an open start drawer; only with both closed can back exit.
	 * Exit needs a second press within appExitToastDuration of the toast: with 3000 ms, presses 1
	 * s apart exit, presses 4 s apart show the toast again. A duration of 0 exits on the first
	 * press.
	 */
	private fun handleBackPress() {
		if (drawerLayout?.isDrawerOpen(Gravity.END) == true) {
			drawerLayout?.closeDrawer(Gravity.END)
		} else if (drawerLayout?.isDrawerOpen(Gravity.START) == true) {
			drawerLayout?.closeDrawer(Gravity.START)
		} else {
			val now = LocalDateTime.now()
			if (appExitToastDuration > 0 && !Duration.between(
					lastAppExitTime,
					now
				).minusMillis(appExitToastDuration).isNegative
			) {
				val message =
					TranslationManager.getTranslation("popup_app_exit_confirmation_message")
				Toast.makeText(this, message, Toast.LENGTH_LONG).show()
				lastAppExitTime = now
			} else {
				finish()
			}
		}
	}

	/**
	 * Undoes what onCreate and onPostResume set up: the shared flag, the process observer and the
	 * EventBus subscription.
	 */
	override fun onDestroy() {
		super.onDestroy()
		mActivityExists = false
		ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
		EventBus.getDefault().unregister(this)
	}

	/**
	 * A logout sends the user back to the splash screen; no thread mode is given, so EventBus
	 * delivers it on the posting thread.
	 */
	@Subscribe
	fun onEvent(event: LogoutEvent?) {
		startSplashScreen()
	}

	/**
	 * Resets MenuManager's update record and navigation stack so the next session builds its menu
	 * anew, then starts the splash screen in a new task that replaces this one.
	 */
	private fun startSplashScreen() {
		MenuManager.resetLastMenuUpdate()
		MenuManager.clearNavigationStack()
		val intent =
			Intent(ApplicationContextProvider.context, SplashScreen::class.java).apply {
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
			}
		startActivity(intent)
	}

	/**
	 * Fires when the whole app process goes to the background, not just this activity; logs are
	 * flushed unless PlaybackHelper.hasActivity() is true.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	fun onAppBackgrounded() {
		Log.d("Lifecycle", "App in background")
		if (PlaybackHelper.hasActivity()) {
			return
		}
		LogManager.flush()
	}

	/**
	 * Fires when the app process returns to the foreground; a finishing activity skips the menu
	 * refresh.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	fun onAppForegrounded() {
		if (!isFinishing) {
			updateMenu()
		}
		Log.d("Lifecycle", "App in foreground")
	}

	/**
	 * Opens the recordings screen for the event's page and folder; delivered on the posting
	 * thread, as no thread mode is given.
	 */
	@Subscribe
	fun onEvent(event: OpenRecordingGroupEvent) {
		startActivity(RecordingsActivity.createIntent(this, event.page, event.folder))
	}
}
