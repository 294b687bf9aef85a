/*
 * Holds the app's menu tree and tracks where the user is in it. getUpdatedMenu runs one
 * MenuRequest at a time under a lock and hands the response to storeMenu. storeMenu filters the
 * tree in place and tries to restore the previously saved open-page path. Navigation is kept as a
 * stack of item tags. Pushing, replacing, popping, clearing and the search methods change that
 * stack and then notify each registered MenuUpdateListener with the menu level it currently
 * resolves to. currentOpenPageStack is a saved copy of that stack, taken by
 * copyNavigationStackToOpenPageStack and read back after a refresh and by searchMenuItemIndex.
 */
package com.brarono.tv.androidlib.business.menu

import com.brarono.tv.androidlib.business.boot.LocalConfig
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.menu.MenuRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.boot.CustomerFeature
import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.brarono.tv.androidlib.data.menu.MenuIconType
import com.brarono.tv.androidlib.data.menu.MenuItem
import com.brarono.tv.androidlib.data.menu.MenuProperty
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.menu.MenuUpdateListener
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.util.log.Log
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object MenuManager {
    private const val TAG = "MenuManager"

    /**
     * Milliseconds (five minutes) that isMenuUpdateNeeded waits after the last storeMenu before
     * asking for a new menu.
     */
    private const val DEFAULT_MENU_UPDATE_INTERVAL = 300_000L

    /**
     * storeMenu points this at the same response object as menu, so the find and search methods
     * walk the filtered item list that object ends up holding.
     */
    private var menuResponse: MenuResponse? = null

    var menu: MenuResponse? = null

    /**
     * Saved copy of the navigation path; storeMenu tries to restore it into a new tree, and
     * searchMenuItemIndex and openPageStackInCurrentMenu read it.
     */
    private var currentOpenPageStack: MutableList<String> = ArrayList()

    /**
     * Tags of the items the user has opened, from the top level down; getCurrentMenu resolves it
     * against menu to pick the level sent to listeners.
     */
    private val navigationStack: MutableList<String> = ArrayList()

    val navigationStackSize: Int
        get() = navigationStack.size

    var currentOpenPage: MenuItem? = null

    private var adultFiltered = true

    /**
     * Leaf items whose page type is not listed here are dropped by filterPages.
     */
    private var supportedTypes: ArrayList<PageType> = arrayListOf(
        PageType.SEARCH_PAGE,
        PageType.TV_GUIDE_PAGE,
        PageType.LIST_PAGE,
        PageType.CMS_PAGE,
        PageType.CLIENT_AREA_PAGE,
        PageType.SUBSCRIPTIONS_ACTIVE_PAGE,
        PageType.SUBSCRIPTIONS_AVAILABLE_PAGE,
        PageType.SETTINGS_PAGE,
        PageType.REMINDERS_PAGE,
        PageType.RECORDINGS_RECORDED_PAGE,
        PageType.RECORDINGS_PLANNED_PAGE,
        PageType.RECORDINGS_CONFLICT_PAGE,
        PageType.RECORDINGS_EXPIRE_PAGE,
        PageType.APPS_PAGE
    )

    /**
     * Supported types that filterPages keeps only when LibrarySettings.isStb is true.
     */
    private val stbOnlyTypes: ArrayList<PageType> = arrayListOf(
        PageType.SUBSCRIPTIONS_ACTIVE_PAGE,
        PageType.SUBSCRIPTIONS_AVAILABLE_PAGE,
        PageType.APPS_PAGE
    )
    /**
     * Number of menu levels filterDepth keeps: three on an STB, two otherwise.
     */
    private var maxMenuDepth = if (LibrarySettings.isStb) 3 else 2

    /**
     * Snapshot taken so that a later storeMenu can try to restore the same path.
     */
    fun copyNavigationStackToOpenPageStack() {
        currentOpenPageStack.clear()
        currentOpenPageStack.addAll(navigationStack)
    }

    fun getNavigationStackItem(index: Int): String? {
        // Out-of-range indexes, including any index on an empty stack, give null rather than
        // throwing.
        if (index >= 0 && index < navigationStackSize) {
            return navigationStack[index]
        }
        return null
    }

    private var lastMenuUpdate: Long = 0

    /**
     * A zero timestamp makes isMenuUpdateNeeded return true and makes the next storeMenu process
     * its menu as new even with an unchanged eTag.
     */
    fun resetLastMenuUpdate() {
        lastMenuUpdate = 0
    }

    fun storeMenu(menu: MenuResponse?, filterAdult: Boolean = true) {
        if (menu?.eTag != MenuManager.menu?.eTag || filterAdult != adultFiltered || lastMenuUpdate == 0L) {  // If a new menu is received, store the current navigation stack and clear it
            // The saved path is copied before resetNavigationInformation clears
            // currentOpenPageStack; otherwise updateMenu would always get an empty path and could
            // never restore it.
            val openPageStack = currentOpenPageStack.filterNotNull()

            resetNavigationInformation()
            lastMenuUpdate = DateUtil.currentTimeMillis()
            menuResponse = menu
            adultFiltered = filterAdult
            // Filtering replaces the items on the response object itself, so both menu and
            // menuResponse only ever expose the filtered tree.
            menu?.items = filterMenuResponse(filterAdult, menu?.items)
            // updateMenu returns true when the old path still resolves, so menuUpdated ends up
            // true when the saved path was empty or no longer fits the new tree.
            menu?.menuUpdated = !updateMenu(menu, openPageStack)
        } else {
            // Same eTag and filter setting: the tree and navigation stay untouched and only the
            // timestamp moves, so isMenuUpdateNeeded waits a full interval again.
            menu?.menuUpdated = false
            lastMenuUpdate = DateUtil.currentTimeMillis()
        }
    }

    private val menuUpdateListeners: MutableSet<MenuUpdateListener> = mutableSetOf()

    fun addMenuUpdateListener(listener: MenuUpdateListener) {
        synchronized(menuUpdateListeners) {
            menuUpdateListeners.add(listener)
        }
    }

    fun removeMenuUpdateListener(listener: MenuUpdateListener) {
        synchronized(menuUpdateListeners) {
            menuUpdateListeners.remove(listener)
        }
    }

    /**
     * The current level is computed once before locking; each listener receives that list plus
     * whether the previous navigation survived a menu change.
     */
    private fun notifyMenuUpdateListeners(navStackCompatible: Boolean = true) {
        val menuItems: List<MenuItem> = getCurrentMenu() ?: emptyList()
        synchronized(menuUpdateListeners) {
            menuUpdateListeners.forEach { it.menuUpdated(menuItems, navStackCompatible) }
        }
    }

    /**
     * Listeners are notified whether or not the path could be restored; both stacks are empty on
     * entry because storeMenu has just reset them.
     */
    private fun updateMenu(newMenu: MenuResponse?, currentNavStack: List<String>): Boolean {
        this.menu = newMenu
        var isCompatible = false

        if (navStackIsCompatible(newMenu, currentNavStack)) {
            currentOpenPageStack.addAll(currentNavStack)
            navigationStack.addAll(currentNavStack)
            isCompatible = true
        }
        notifyMenuUpdateListeners(isCompatible)
        return isCompatible
    }

    /**
     * Walks the path tag by tag, looking each tag up among the children of the item the previous
     * tag matched. For the path a then b, a must be a top-level tag and b a tag among a's items.
     * An empty path, a missing tag or running out of children gives false.
     */
    private fun navStackIsCompatible(newMenu: MenuResponse?, currentNavStack: List<String>): Boolean {
        if (currentNavStack.isEmpty()) {
            return false
        }

        var menuItems: List<MenuItem>? = newMenu?.items
        currentNavStack.forEach { tag ->
            menuItems?.firstOrNull { menuItem -> menuItem.tag == tag }
                .let { menuItem ->
                    if (menuItem == null) {
                        return false
                    }
                    menuItems = menuItem.items
                }
        }
        return true
    }

    /**
     * Filters run in a fixed order: adult, then recordings or authorization, then customer
     * features, depth and page types. Depth is cut before page types are checked. A parent whose
     * children were cut therefore becomes a leaf and survives only if its own page type is
     * supported.
     */
    private fun filterMenuResponse(filterAdult: Boolean, menuItems: List<MenuItem>?): List<MenuItem> {
        // Only display adult items if adult mode is enabled
        var noAdultMenuItems = menuItems
        if (filterAdult) {
            noAdultMenuItems = filterAdult(menuItems)
        }

        // If appPlayer, filter recordings link depending on when the npvrstb attribute is empty or not.
        var noGoodRecordingsMenuItems: List<MenuItem>? = noAdultMenuItems
        if (!LibrarySettings.isLiveApp) {
            noGoodRecordingsMenuItems = filterRecordings(noAdultMenuItems)
        } else {
            // On the live app nothing is removed here; AUTH_REQUIRED flags are only moved, editing
            // the items' property lists in place.
            filterAuthorization(noAdultMenuItems, false)
        }

        // Remove upsell pages for customers that may not see them
        val customerFiltered = filterCustomerFeatures(noGoodRecordingsMenuItems)
        // Cut the menu tree at the maximum depth
        val customerDepthFiltered = filterDepth(customerFiltered, 0)
        // Remove items with page types we don't support
        val customerDepthFilteredFiltered = filterPages(customerDepthFiltered)

        return customerDepthFilteredFiltered ?: ArrayList()
    }

    /**
     * A parent passes its own AUTH_REQUIRED flag to its direct children and then loses it, so the
     * flag ends up on leaves only. A nested parent passes just its own flag, not one inherited
     * from above. Recording leaves (NPVR or local recorder) lose AUTH_REQUIRED even when it is
     * set.
     */
    private fun filterAuthorization(menuItemsInput: List<MenuItem>?, parentAuthorized: Boolean) {
        menuItemsInput?.forEach { item: MenuItem ->
            // if its an item with items underneath we set the authorization of each of them according to us
            if (item.items != null && (item.items?.isNotEmpty() == true)) {
                filterAuthorization(item.items, item.properties?.contains(MenuProperty.AUTH_REQUIRED) ?: false)
                item.properties?.remove(MenuProperty.AUTH_REQUIRED)
            } else {
                val itemAuthorized = item.properties?.contains(MenuProperty.AUTH_REQUIRED) ?: false
                // If we are recording related we cant be auth
                // If we have no auth but the parent has, we add the auth to us
                if (item.properties?.contains(MenuProperty.NPVR_REQUIRED) == true || item.properties?.contains(MenuProperty.LOCAL_RECORDER_REQUIRED) == true) {
                    item.properties?.remove(MenuProperty.AUTH_REQUIRED)
                } else if (!itemAuthorized && parentAuthorized) {
                    if (item.properties == null) {
                        item.properties = ArrayList()
                    }
                    item.properties?.add(MenuProperty.AUTH_REQUIRED)
                }
            }
        }
    }

    /**
     * Items without either recording flag are kept. An NPVR_REQUIRED item is kept when
     * STBManager.npvrstb has an id. Otherwise a LOCAL_RECORDER_REQUIRED item is kept only off
     * Android TV OTT/STB and when STBManager.LOCAL is true. Kept items have their children
     * filtered the same way.
     */
    private fun filterRecordings(menuItemsInput: List<MenuItem>?): List<MenuItem>? {
        if (menuItemsInput == null) {
            // Stops loop
            return null
        }
        val filteredMenuItems = ArrayList<MenuItem>()

        menuItemsInput.forEach { item: MenuItem ->
            if (item.properties?.contains(MenuProperty.NPVR_REQUIRED) != true && item.properties?.contains(MenuProperty.LOCAL_RECORDER_REQUIRED) != true) {
                item.items = filterRecordings(item.items)
                filteredMenuItems.add(item)
            } else if (item.properties?.contains(MenuProperty.NPVR_REQUIRED) == true && STBManager.npvrstb?.id != null) {
                // Network recordings are only kept when an NPVR STB is known
                item.items = filterRecordings(item.items)
                filteredMenuItems.add(item)
            } else if (!LibrarySettings.isAndroidTvOttOrStb() && item.properties?.contains(MenuProperty.LOCAL_RECORDER_REQUIRED) == true && STBManager.LOCAL) {
                // Local recordings are only kept when a local recorder is available
                item.items = filterRecordings(item.items)
                filteredMenuItems.add(item)
            }
        }
        return filteredMenuItems
    }

    /**
     * The entry is appended straight to menu.items without passing the filters, so its LAUNCHER
     * type, which filterPages would drop, stays; the tag is a new random value on every call.
     */
    fun addAppsAndGamesTopMenu() {
        val appsAndGamesMenuItem = MenuItem()
        appsAndGamesMenuItem.icon = MenuIconType.APPS_AND_GAMES
        appsAndGamesMenuItem.title = "Apps & Games"
        appsAndGamesMenuItem.tag = UUID.randomUUID().toString()
        appsAndGamesMenuItem.pageType = PageType.LAUNCHER
        menu?.items = (menu?.items ?: emptyList()) + listOf(appsAndGamesMenuItem)
    }

    /**
     * Only leaves are checked: subscription pages are dropped when the customer has NO_UPSELL.
     * Parents are always kept with their children filtered, even when none remain.
     */
    private fun filterCustomerFeatures(menuItemsInput: List<MenuItem>?): List<MenuItem>? {
        val customerFeatures = UserPreferences.customerFeatures

        if (menuItemsInput == null) {
            // Stops loop
            return null
        }
        val filteredMenuItems = ArrayList<MenuItem>()

        menuItemsInput.forEach { item: MenuItem ->
            if (item.items.isNullOrEmpty()) {
                // If NO_UPSELL then the item shouldn't be displayed
                if (item.pageType == PageType.SUBSCRIPTIONS_ACTIVE_PAGE || item.pageType == PageType.SUBSCRIPTIONS_AVAILABLE_PAGE) {
                    if (!customerFeatures.contains(CustomerFeature.NO_UPSELL))
                        filteredMenuItems.add(item)
                } else {
                    filteredMenuItems.add(item)
                }
            } else {
                item.items = filterCustomerFeatures(item.items)
                filteredMenuItems.add(item)
            }
        }
        return filteredMenuItems
    }

    /**
     * Leaves of unsupported types are removed. The client area leaf is kept only off Android TV
     * OTT/STB, and stbOnlyTypes leaves only on an STB. Parents are kept regardless, possibly with
     * an empty child list.
     */
    private fun filterPages(menuItemsInput: List<MenuItem>?): List<MenuItem>? {
        if (menuItemsInput == null) {
            // Stops loop
            return null
        }
        val filteredMenuItems = ArrayList<MenuItem>()

        menuItemsInput.forEach { item: MenuItem ->
            if (item.items.isNullOrEmpty()) {
                if (supportedTypes.contains(item.pageType)) {
                    Log.d(TAG, "MenuItem considered: " + item.title)
                    // disable the client area if ott or stb
                    if (item.pageType == PageType.CLIENT_AREA_PAGE) {
                        if (!LibrarySettings.isAndroidTvOttOrStb())
                            filteredMenuItems.add(item)
                    } else if (stbOnlyTypes.contains(item.pageType)) {
                        if (LibrarySettings.isStb)
                            filteredMenuItems.add(item)
                    } else {
                        filteredMenuItems.add(item)
                    }
                }
            } else {
                item.items = filterPages(item.items)
                filteredMenuItems.add(item)
            }
        }
        return filteredMenuItems
    }

    /**
     * The list passed at depth 0 is the top level. With maxMenuDepth 2, items at depth 1 keep
     * their place but their children become null, so at most two levels remain.
     */
    private fun filterDepth(menuItemsInput: List<MenuItem>?, depth: Int): List<MenuItem>? {
        if (depth >= maxMenuDepth) {
            // Stops loop
            return null
        }
        if (menuItemsInput == null) {
            // Stops loop
            return null
        }
        val filteredMenuItems = ArrayList<MenuItem>()

        menuItemsInput.forEach { item: MenuItem ->
            item.items = filterDepth(item.items, depth + 1)
            filteredMenuItems.add(item)
        }
        return filteredMenuItems
    }

    /**
     * Removes every item marked ADULT_REQUIRED together with its whole subtree, and recurses into
     * the kept items.
     */
    private fun filterAdult(menuItemsInput: List<MenuItem>?): List<MenuItem>? {
        if (menuItemsInput == null) {
            // Stops loop
            return null
        }

        val filteredMenuItems = ArrayList<MenuItem>()
        menuItemsInput.forEach { item: MenuItem ->
            val isAdultEntry = item.properties?.contains(MenuProperty.ADULT_REQUIRED) ?: false
            if (!isAdultEntry) {
                item.items = filterAdult(item.items)
                filteredMenuItems.add(item)
            }
        }
        return filteredMenuItems
    }

    // Returns the first item marked as default
    fun getDefault(menuItems: List<MenuItem>?): MenuItem? {
        // Only the given list is scanned, not nested items; a null list or one with no default
        // gives null.
        menuItems?.forEach { menuItem: MenuItem ->
            if (menuItem.isDefault) {
                return menuItem
            }
        }
        return null
    }

    fun addToNavigationStack(tag: String) {
        // Add the new tag to the navStack
        navigationStack.add(tag)
        notifyMenuUpdateListeners()
    }

    /**
     * Returns the list that contains the item named by the last tag that could be matched. For the
     * path a, b it returns a's items when b is found there. If b is missing it falls back to the
     * top-level list, and if a is missing at the top it returns null.
     */
    private fun getMenuFromStack(stack: List<String>, menuItems: List<MenuItem>?): List<MenuItem>? {
        // If we have arrived at this point in the stack, then we have already found the menu
        if (stack.isEmpty()) {
            return null
        }

        // If we can't navigate further down the menu tree, there is no menu here
        if (menuItems.isNullOrEmpty()) {
            return null
        }

        val tag = stack.first()
        // Get a new stack without the element we just consumed
        val restOfStack = stack.drop(1)

        // Were still searching for an element in the stack
        menuItems.forEach { item: MenuItem ->
            if (item.tag == tag) {
                // A null from the deeper call means the path ended or broke below this item, so
                // this level is the answer.
                return getMenuFromStack(restOfStack, item.items) ?: menuItems
            }
        }
        return null
    }

    fun openPageStackInCurrentMenu(tag: String?): Boolean {
        return tag?.let {
            // Compares the saved path at the depth of the current navigation top; an empty
            // navigation stack gives index -1 and therefore false.
            val tmp = currentOpenPageStack.getOrNull(navigationStack.size - 1)
            tmp == it
        } ?: false
    }

    fun getCurrentMenu(): List<MenuItem>? {
        // An empty stack, or a path whose first tag is not found at the top, shows the top level.
        return getMenuFromStack(navigationStack, menu?.items) ?: menu?.items
    }

    /**
     * On an empty stack this just pushes the tag.
     */
    fun replaceTopStack(tag: String) {
        // Pop the last element
        navigationStack.removeLastOrNull()
        // Add the new tag to the navStack
        navigationStack.add(tag)
        notifyMenuUpdateListeners()
    }

    /**
     * Popping an empty stack changes nothing; listeners are still notified and the top level is
     * returned.
     */
    fun getPreviousMenuAndPopNavigationStack(): List<MenuItem>? {
        // Pop the last element
        navigationStack.removeLastOrNull()
        notifyMenuUpdateListeners()
        return getCurrentMenu()
    }

    /**
     * With the last update at time t, this returns false until t + 300,000 ms and true from that
     * moment on; a zero timestamp always returns true.
     */
    fun isMenuUpdateNeeded(): Boolean {

        // For now just use the default update interval
        if (lastMenuUpdate != 0L && lastMenuUpdate + DEFAULT_MENU_UPDATE_INTERVAL > DateUtil.currentTimeMillis()) {
            Log.d(TAG, "No need to request an updated menu")
            return false
        }
        return true
    }

    /**
     * Guards mRequestMenuInProgress and the queued listener lists across the caller and the
     * request callbacks.
     */
    internal lateinit var mRequestLock: ReentrantLock
    internal var mRequestMenuInProgress = false
    private lateinit var mRequestSuccessListeners: MutableList<ResponseListener<MenuResponse>>
    private lateinit var mRequestFailureListeners: MutableList<ErrorListener>

    init {
        mRequestLock = ReentrantLock()
        mRequestSuccessListeners = ArrayList()
        mRequestFailureListeners = ArrayList()
    }

    /**
     * Queued listeners are called once and then both queues are emptied, so each one waits for at
     * most one request.
     */
    private fun handleRequestSuccess(response: MenuResponse?) {
        mRequestSuccessListeners.forEach { listener ->
            listener.onSuccess(response)
        }
        clearRequestListeners()
    }

    internal fun handleRequestFailure(error: ErrorResponse) {
        mRequestFailureListeners.forEach { listener ->
            listener.onError(error)
        }
        clearRequestListeners()
    }

    private fun clearRequestListeners() {
        mRequestSuccessListeners.clear()
        mRequestFailureListeners.clear()
    }

    /**
     * Only one request runs at a time. A call made while one is in flight just queues its
     * listeners, which get that request's outcome, and its own filterAdult is not used. By default
     * adult items are filtered on tablets and phones, or whenever adultModeWebsite is off.
     */
    fun getUpdatedMenu(filterAdult: Boolean = (((LibrarySettings.deviceType == DeviceType.ANDROID_TABLET) || (LibrarySettings.deviceType == DeviceType.ANDROID_PHONE) || (!UserPreferences.adultModeWebsite))), successListener: ResponseListener<MenuResponse>?, failureListener: ErrorListener?) {
        mRequestLock.withLock {
            if (!mRequestMenuInProgress) {
                mRequestMenuInProgress = true
                MenuRequest()
                    .catalogId(ProfileManager.catalogId)
                    .onSuccess { response ->
                        mRequestLock.withLock {
                            // The in-flight flag is cleared only after storeMenu, still under the
                            // lock, so a concurrent caller queues instead of starting a second
                            // request.
                            storeMenu(response, filterAdult)
                            menuRequestFailed = false
                            mRequestMenuInProgress = false
                            successListener?.onSuccess(response)
                            handleRequestSuccess(response)
                        }
                    }
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            mRequestLock.withLock {
                                menuRequestFailed = true
                                mRequestMenuInProgress = false
                                // On failure LocalConfig.loadMenu is called with the same adult
                                // setting before any listener hears of the error.
                                LocalConfig.loadMenu(filterAdult)
                                failureListener?.onError(error)
                                handleRequestFailure(error)
                            }
                        }
                    })
                    .execute()
            } else {
                successListener?.let { mRequestSuccessListeners.add(it) }
                failureListener?.let { mRequestFailureListeners.add(it) }
            }
        }
    }

    /**
     * Set by the last finished request: true after a failure, false after a success.
     */
    var menuRequestFailed = false

    /**
     * Shown for anonymous users with more than one anonymous catalog, or for signed-in users when
     * GlobalSettingsManager allows switching.
     */
    val showProfileSwitchItem: Boolean
        get() = (UserPreferences.sessionId == null && (ProfileManager.anonymousCatalogs?.size ?: 0) > 1) || (UserPreferences.sessionId != null && GlobalSettingsManager.allowProfileSwitching)

    /**
     * Only for anonymous users, and never on an STB.
     */
    val showLoginItem: Boolean
        get() = UserPreferences.sessionId == null && !LibrarySettings.isStb

    /**
     * Also zeroes lastMenuUpdate, so the next storeMenu processes its menu as new and
     * isMenuUpdateNeeded reports true.
     */
    fun resetNavigationInformation() {
        resetLastMenuUpdate()
        clearNavigationStack()
        currentOpenPageStack.clear()
        currentOpenPage = null
    }

    /**
     * Looks only in the level that the saved open-page path resolves to. On a match the navigation
     * stack becomes that path and the index within that level is returned. Listeners are notified
     * twice, once by clearNavigationStack and once after the copy.
     */
    fun searchMenuItemIndex(pageType: PageType): Int? {
        getMenuFromStack(currentOpenPageStack, menu?.items)?.forEach {
            if (it.pageType == pageType) {
                clearNavigationStack()
                navigationStack.addAll(currentOpenPageStack)
                notifyMenuUpdateListeners()
                return getMenuFromStack(currentOpenPageStack, menu?.items)?.indexOf(it)
            }
        }
        return null
    }

    /**
     * Searches the whole tree depth-first. On a match the navigation stack becomes the tags of
     * every item on the path, the match included, and the match's index among its siblings is
     * returned.
     */
    fun findMenuItem(pageType: PageType, pageId: String?): Int? {
        val stack = ArrayList<MenuItem>()

        val index = search(pageType, pageId, menuResponse?.items ?: emptyList(), stack)
        return if (index != null) {
            clearNavigationStack()
            navigationStack.addAll(stack.map { it.tag })
            notifyMenuUpdateListeners()
            index
        } else {
            null
        }
    }

    /**
     * Returns the path of items from the top level down to the match, or null when nothing
     * matched.
     */
    fun findItemStack(pageType: PageType, pageId: String?): List<MenuItem>? {
        val stack = ArrayList<MenuItem>()

        search(pageType, pageId, menuResponse?.items ?: emptyList(), stack)
        return if (stack.isNotEmpty()) {
            stack
        } else {
            null
        }
    }

    /**
     * Depth-first, testing each item before its children. The stack holds the current path: each
     * item is pushed before its subtree is searched and removed if nothing under it matched. For
     * top [x, y], y's children [p, q] and q matching, the stack ends as [y, q] and 1 is returned.
     * A null pageId only matches items whose pageId is null.
     */
    private fun search(pageType: PageType, pageId: String?, items: List<MenuItem>, stack: MutableList<MenuItem>): Int? {
        items.forEachIndexed { index, item ->
            if (item.pageType == pageType && item.pageId == pageId) {
                stack.add(item)
                return index
            } else {
                stack.add(item)
                val result = search(pageType, pageId, item.items ?: emptyList(), stack)
                if (result != null) {
                    return result
                } else {
                    stack.remove(item)
                }
            }
        }
        return null
    }

    fun clearNavigationStack() {
        navigationStack.clear()
        notifyMenuUpdateListeners()
    }

    /**
     * Top level only; a match clears the navigation stack and returns its index.
     */
    fun searchTopMenuItemIndex(pageType: PageType): Int? {
        menuResponse?.items?.forEach {
            if (it.pageType == pageType) {
                clearNavigationStack()
                return menuResponse?.items?.indexOf(it)
            }
        }
        return null
    }

    fun searchLocalThenGlobal(pageType: PageType): Int? {
        // Search current item stack
        searchMenuItemIndex(pageType)?.let {
            return it
        }

        // Search through all
        val stack = ArrayList<MenuItem>()

        // The global fallback passes a null pageId, so only items without a pageId match; a
        // missing item list returns null at once.
        val index = search(pageType, null, menuResponse?.items ?: return null, stack)
        if (index != null) {
            clearNavigationStack()
            navigationStack.addAll(stack.map { it.tag })
            notifyMenuUpdateListeners()
            return index
        }

        return null
    }

    fun menuShouldUpdate() {
        // With the stored eTag null, the next storeMenu treats any response with a non-null eTag
        // as new.
        menu?.eTag = null
    }
}
