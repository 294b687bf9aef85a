/*
 * Declares what a menu view calls on its host: opening pages and system screens, reporting menu
 * load failures and returning the currently shown fragment.
 */
package com.brarono.andrometv.view.common.menu

import androidx.fragment.app.Fragment

interface MenuViewCallback {
    fun openPage(position: Int, openSubmenuNavigation: Boolean = true, specificSubMenuPosition: Int = -1)

    fun openDefaultPage();

    fun recordingsFragmentOpened();

    fun menuLoadingFailure(errorCode: String);

    fun openSystemSettings();

    fun openSwitchProfile();

    fun openProfileActivity();

    fun openSystemNotifications();

    fun currentShownFragment(): Fragment?
}
