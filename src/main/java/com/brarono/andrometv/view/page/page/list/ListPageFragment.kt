/*
 * Builds the list page's view model from the fragment's arguments and maps CMS filter types to the
 * filter dialog's types. onCreate reads the replay flag, passes it and the inherited pageId to
 * ListPageViewModelFactory, and stores the result in the inherited viewModel. newInstance writes
 * the page id and the replay flag into the arguments that onCreate later reads.
 */
package com.brarono.andrometv.view.page.page.list

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.page.page.PageFragment
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType

class ListPageFragment : PageFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Nullable: with no arguments this is null, and the `== true` check below turns it into
        // false.
        val replayPage = arguments?.getBoolean(ARG_REPLAY)

        // A null pageId becomes an empty string, so the factory always receives a value.
        val factory = ListPageViewModelFactory()
            .pageId(pageId ?: "")
            .replay(replay = replayPage == true)

        val viewModel = ViewModelProvider(this, factory).get(ListPageViewModel::class.java)
        this.viewModel = viewModel
    }

    /**
     * Any CMS type other than category, date or channel maps to null.
     */
    override fun convertFilterType(type: CmsFilterType) = when (type) {
        CmsFilterType.CATEGORY -> Filter.Type.CATEGORY_EPG
        CmsFilterType.DATE -> Filter.Type.DATE
        CmsFilterType.CHANNEL -> Filter.Type.CHANNEL
        else -> null
    }

    companion object {
        const val ARG_REPLAY = "replay"

        @JvmStatic
        fun newInstance(pageId: String, replay: Boolean) = ListPageFragment().apply {
            arguments = Bundle().apply {
                putString("pageId", pageId)
                putBoolean(ARG_REPLAY, replay)
            }
        }
    }
}
