/*
 * Builds a CMS page screen from a page id and an adult flag passed through the fragment arguments.
 * At creation it obtains a CmsPageViewModel from CmsPageViewModelFactory and maps CMS filter kinds
 * to filter dialog types.
 */
package com.brarono.andrometv.view.page.page.cms

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.page.page.PageFragment
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType

class CmsPageFragment : PageFragment() {

    companion object {

        private const val ARG_ADULT_REQUIRED = "adultRequired"

        @JvmStatic
        fun newInstance(pageId: String, adultRequired: Boolean) =
            CmsPageFragment().apply {
                arguments = Bundle().apply {
                    putString("pageId", pageId)
                    putBoolean(ARG_ADULT_REQUIRED, adultRequired)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle gives false.
        val adultRequired = arguments?.getBoolean(ARG_ADULT_REQUIRED) ?: false
        // The owner is the parent fragment when there is one, so the view model lives as long as
        // that parent. A null pageId is passed on as an empty id.
        this.viewModel =
            ViewModelProvider(
                parentFragment ?: this,
                CmsPageViewModelFactory()
                    .pageId(pageId ?: "")
                    .adultRequired(adultRequired)
            ).get(CmsPageViewModel::class.java)
    }

    /**
     * CmsFilterType values other than the three listed give null. For example, PRODUCTION_YEAR
     * becomes YEAR.
     */
    override fun convertFilterType(type: CmsFilterType): Filter.Type? =
        when (type) {
            CmsFilterType.CATEGORY -> Filter.Type.CATEGORY_VOD
            CmsFilterType.RATING -> Filter.Type.RATING
            CmsFilterType.PRODUCTION_YEAR -> Filter.Type.YEAR
            else -> null
        }

}
