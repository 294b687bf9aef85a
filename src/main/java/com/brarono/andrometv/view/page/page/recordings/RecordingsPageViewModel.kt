/*
 * Builds the recordings page for one set-top device, loaded through RecordingsPageRepository as a
 * LiveData of NetworkResource that rows, state and the page getters all read. The device comes
 * first from the folder, then from the initial STB. It can change later: filterRowsMediator
 * watches filterViewModel and calls refreshFilterDevice, which reloads through refreshPage. The
 * cached etag recorded when rows load lets refreshPage skip reloading an unchanged device.
 */
package com.brarono.andrometv.view.page.page.recordings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.StbFilter
import com.brarono.andrometv.view.page.page.PageViewModel
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.business.recordings.RecordingsPageRepository
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.util.NetworkResource

class RecordingsPageViewModel constructor(
        pageType: PageType?,
        private val folder: RecordingsFolder?,
        private val initialStb: STB?
) : PageViewModel(pageType) {

    private val repository = RecordingsPageRepository()

    /**
     * A folder's device always wins over any STB, so a folder page keeps its device whatever STB
     * is selected.
     */
    private var requestedDevice = folder?.device ?: initialStb?.id ?: stb?.id
    private val requestedPage = repository.getRecordingsPage(pageType, folder, requestedDevice)
    /**
     * Null until the first page loads, so the requested device, while uncached, compares equal and
     * is not reloaded.
     */
    private var eTag: String? = null

    /* Page properties */
    override val pageFocus: CmsFocus = CmsFocus.ANY

    /**
     * Only a LOADED page yields rows; loading and error states map to an empty list instead of
     * keeping the previous rows.
     */
    override val rows: LiveData<List<CmsRow>> = Transformations.map(requestedPage) { page ->
        when (page.state) {
            NetworkResource.State.LOADED -> {
                // Remember the etag the loaded rows belong to
                eTag = RecordingManager.getCachedEtag(requestedDevice)
                processRows(page.data?.rows) ?: emptyList()
            }
            else -> emptyList()
        }
    }

    /* Filter properties */
    private val filterRowsMediator = MediatorLiveData<List<CmsRow>>().apply {
        // postValue forwards each rows emission into filterRows, so filter screens see the same
        // processed rows.
        addSource(rows) { this.postValue(it) }
        // The filter value itself is ignored; any change only triggers a check of which device is
        // now selected.
        addSource(filterViewModel) { refreshFilterDevice() }
    }

    override val state: LiveData<NetworkResource.State> = Transformations.map(requestedPage) { it.state }

    /**
     * Resolves the STB picked in the active STB filter, falling back to initialStb when no filter
     * is active or it is not an StbFilter.
     */
    private val stb: STB?
        get() = this.activeFilterObservable?.getFilter(Filter.Type.STB)
                ?.let { it as? StbFilter }
                ?.stb
                ?: initialStb

    override val pageData: CustomPage.Data? get() = requestedPage.value?.data?.data

    override val pageProperties: List<PageProperty> get() = requestedPage.value?.data?.properties ?: emptyList()

    override val actions: List<ActionType>? get() = requestedPage.value?.data?.actions

    override val filters: List<CmsFilterType>? get() = requestedPage.value?.data?.filters

    override val filterRows: LiveData<List<CmsRow>> get() = filterRowsMediator

    fun getRecordings(): RecordingList? = requestedPage.value?.data?.recordings

    fun refreshPage(device: String? = requestedDevice) {
        // Nothing to reload while the same device's cached etag is unchanged
        if (device == requestedDevice && eTag == RecordingManager.getCachedEtag(device)) return

        // requestedDevice changes only when this callback runs, so until then the old device stays
        // the one compared against.
        repository.getRecordingsPage(pageType, folder, device) { page ->
            requestedDevice = device
            // Posting drives the rows and state mappings, and rows then records the new device's
            // cached etag.
            requestedPage.postValue(page)
        }
    }

    private fun refreshFilterDevice() {
        val filterDevice = folder?.device ?: stb?.id

        // A different device skips the etag check in refreshPage: with requestedDevice "a" and STB
        // "b" selected, refreshPage("b") fetches, while selecting "a" again does nothing.
        if (filterDevice != requestedDevice) refreshPage(filterDevice)
    }
}
