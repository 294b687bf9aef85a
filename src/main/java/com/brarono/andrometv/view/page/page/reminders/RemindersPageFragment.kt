package com.brarono.andrometv.view.page.page.reminders

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.page.page.PageFragment
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.event.history.ReminderChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The reminders page: one row of the programmes that have a reminder. Without reminders the page
 * shows the "no reminders" message that the request reports as its error.
 */
class RemindersPageFragment : PageFragment() {

    private var shouldRefresh = false

    /**
     * Null until onCreate assigns the view model.
     */
    private val remindersPageViewModel: RemindersPageViewModel?
        get() = viewModel as? RemindersPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The page type is fixed, so the default factory builds the view model.
        viewModel = ViewModelProvider(this).get(RemindersPageViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()

        // EventBus throws when an already registered subscriber registers again, and onStart can
        // run more than once per view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (shouldRefresh) {
            refreshPage()
            shouldRefresh = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // Reminders may change while the view is gone, so the next onStart reloads the page.
        shouldRefresh = true
    }

    /**
     * This page offers no filters.
     */
    override fun convertFilterType(type: CmsFilterType): Filter.Type? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReminderChangedEvent) {
        refreshPage()
        // The page was just reloaded, so a refresh pending from onDestroyView would be redundant.
        shouldRefresh = false
    }

    fun refreshPage() {
        remindersPageViewModel?.refreshPage()
    }
}
