/*
 * Fills a GenericCellViewModel for one ribbon asset, choosing its image, text rows, icons,
 * progress bookmark, click action and folder badge from the ribbon and page property lists.
 * configure is the entry point: it decides whether a schedule is needed, extracts it at most once,
 * and hands it to configureGenericViewModel. That method runs the image step, one of four text
 * layouts, then the schedule, asset, bookmark, action, icon and folder steps in a fixed order on
 * the same view model. Flags read from the property lists are computed lazily once per
 * configurator and reused for every cell it configures. Adult titles and images are masked unless
 * the page requires adult content or AdultManager is in adult mode.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.andrometv.view.common.icon.IconManager
import com.brarono.tv.androidlib.business.custompage.extractor.ResourceExtractor
import com.brarono.tv.androidlib.business.custompage.extractor.ScheduleExtractor
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduleShowModelAdapter
import com.brarono.tv.androidlib.data.epg.AccessibilityOption
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.util.AdultManager
import java.util.Calendar

/**
 * focus and deviceRights only feed the schedule extractor. The other parameters are kept for
 * per-cell decisions in the configure steps.
 */
class GenericConfigurator(
        private val properties: List<RibbonProperty>,
        private val pageProperties: List<PageProperty>,
        private val pageType: PageType,
        focus: CmsFocus,
        private val size: RibbonCardSize,
        deviceRights: List<ChannelRight>,
        private val channelRights: List<ChannelRightHolder>,
        private val recordings: RecordingList
) : BaseConfigurator() {

    /**
     * Built once per configurator. Its result carries both the schedule and its channel, and later
     * steps read both.
     */
    private val scheduleExtractor = ScheduleExtractor(focus, deviceRights)
    private val resourceExtractor = ResourceExtractor(properties)

    /**
     * Lazy flags read the property lists on first use only, so they stay fixed for the
     * configurator's lifetime.
     */
    private val showEpisodeInfo: Boolean by lazy { properties.contains(RibbonProperty.SHOW_EPISODE_INFO) }
    private val showProgress: Boolean by lazy { properties.contains(RibbonProperty.SHOW_PROGRESS) }
    private val hideInfo: Boolean by lazy { properties.contains(RibbonProperty.HIDE_INFO) }
    private val adultRequired: Boolean by lazy { pageProperties.contains(PageProperty.ADULT_REQUIRED) }
    private val liveThumbnails: Boolean by lazy { properties.contains(RibbonProperty.LIVE_THUMBNAIL) }

    /**
     * Any view model that is not a GenericCellViewModel is returned untouched. Otherwise the same
     * instance is mutated and returned.
     */
    override fun configure(viewModel: CellViewModel, asset: RibbonAsset, favorites: List<Favorite>): CellViewModel {
        if(viewModel !is GenericCellViewModel) {
            return viewModel
        }

        // Unlike the lazy flags, these two are recomputed on every configure call.
        val useBestSchedule = properties.contains(RibbonProperty.USE_BEST_SCHEDULE)
        val showScheduleInfo = properties.contains(RibbonProperty.SHOW_SCHEDULE_INFO)

        // Yields null without calling the extractor when neither schedule flag is set.
        val scheduleResource = extractSchedule(asset, useBestSchedule, showScheduleInfo)

        // Each flag is passed as true only when a schedule was actually found. For example,
        // USE_BEST_SCHEDULE with no extractable schedule passes false twice, so the cell falls
        // through to the regular layout and a plain asset action.
        configureGenericViewModel(
                viewModel,
                useBestSchedule && scheduleResource != null,
                showScheduleInfo && scheduleResource != null,
                asset,
                scheduleResource
        )

        return viewModel
    }

    private fun extractSchedule(asset: RibbonAsset, useBestSchedule: Boolean, showScheduleInfo: Boolean): CmsScheduleDetail? {
        if(!useBestSchedule && !showScheduleInfo) {
            return null
        }
        return scheduleExtractor.extract(asset)
    }

    /**
     * Configures the composite model for the view model, which consist of multiple view models.
     */
    private fun configureGenericViewModel(viewModel: GenericCellViewModel, useBestSchedule: Boolean, showScheduleInfo: Boolean , asset: RibbonAsset, scheduleResource: CmsScheduleDetail?) {
        // The detail resource is extracted with the schedule when there is one, so its title and
        // episode data can depend on that schedule.
        val detailResource = resourceExtractor.extract(asset, scheduleResource?.schedule)

        configureImage(viewModel, detailResource, asset)
        viewModel.cardStyle = asset.style

        // The combined case is tested first, so a cell with both flags gets the combined layout
        // rather than either single one.
        when {
            useBestSchedule && showScheduleInfo -> if(scheduleResource != null) configureUseBestAndShowSchedule(viewModel, detailResource, scheduleResource) else return
            useBestSchedule -> if(scheduleResource != null) configureUseBestSchedule(viewModel, detailResource, scheduleResource) else return
            showScheduleInfo -> if(scheduleResource != null) configureShowSchedule(viewModel, detailResource, scheduleResource) else return
            else -> configureRegular(viewModel, detailResource)
        }
        // These steps run for every layout, including the regular one where scheduleResource may
        // be null.
        configureSchedule(viewModel, scheduleResource)
        configureAsset(viewModel, detailResource)
        configureBookmark(viewModel, detailResource, scheduleResource?.schedule)
        configureAction(viewModel, useBestSchedule, asset, scheduleResource?.schedule)
        configureIcons(viewModel, recordings, detailResource, scheduleResource?.schedule, scheduleResource?.channel, asset, pageType)
        configureFolder(viewModel, asset)
    }

    /**
     * The live thumbnail path is taken only for channel assets when LIVE_THUMBNAIL is set. It
     * falls back to the regular card image when the channel has no current entry or no thumbnail.
     */
    private fun configureImage(viewModel: GenericCellViewModel, resource: RibbonDetail, asset: RibbonAsset) {
        if (liveThumbnails && asset.asset.type == AssetType.CHANNEL) {
            val currentChannel = TVChannelManager.getCurrentChannel(asset.asset.id)
            val thumbnail = currentChannel?.thumbnail
            when(thumbnail) {
                null -> configureRegularImage(viewModel, resource, asset)
                else -> {
                    if(asset.asset.adult == true && !adultRequired && !AdultManager.inAdultMode) {
                        viewModel.set(createAdultCardImage(asset.style, size))
                        return
                    }
                    viewModel.set(thumbnail, asset.style, size)
                }
            }
        } else {
            configureRegularImage(viewModel, resource, asset)
        }
    }

    private fun configureRegularImage(viewModel: GenericCellViewModel, resource: RibbonDetail, asset: RibbonAsset) {
        viewModel.set(createCardImage(asset.cardType, asset.style, size, resource, adultRequired))
    }

    private fun configureUseBestAndShowSchedule(viewModel: GenericCellViewModel, resource: RibbonDetail, schedule: CmsScheduleDetail) {
        // A false result means hideInfo is set. In that case no channel image or theme is applied,
        // and at most the season/episode text is shown.
        if(!baseScheduleConfigure(viewModel, schedule, hideInfo)) {
            if (showEpisodeInfo) {
                viewModel.firstRow.set(createSeasonEpisodeString(resource))
            }
            return
        }

        // The program string may include episode info, unlike configureShowSchedule, which uses
        // the plain title.
        baseShowScheduleConfigure(viewModel, createProgramString(showEpisodeInfo, resource), schedule)
    }

    private fun configureUseBestSchedule(viewModel: GenericCellViewModel, resource: RibbonDetail, schedule: CmsScheduleDetail) {
        if(!baseScheduleConfigure(viewModel, schedule, hideInfo)) {
            if (showEpisodeInfo) {
                viewModel.firstRow.set(createSeasonEpisodeString(resource))
            }
            return
        }

        // Best-schedule-only cells put just the program string in the first row, with no schedule
        // time line.
        viewModel.firstRow.set(createProgramString(showEpisodeInfo, resource))
    }

    private fun configureShowSchedule(viewModel: GenericCellViewModel, resource: RibbonDetail, schedule: CmsScheduleDetail) {
        if(!baseScheduleConfigure(viewModel, schedule, hideInfo)){
            if (showEpisodeInfo) {
                viewModel.firstRow.set(createSeasonEpisodeString(resource))
            }
            return
        }

        baseShowScheduleConfigure(viewModel, createTitle(resource), schedule)
    }

    /**
     * With hideInfo set, only the season/episode text may appear, and only when episode info is
     * enabled. Otherwise the title is combined with episode info.
     */
    private fun configureRegular(viewModel: GenericCellViewModel, resource: RibbonDetail) {
        if(hideInfo) {
            if (showEpisodeInfo) {
                viewModel.firstRow.set(createSeasonEpisodeString(resource))
            }
        } else {
            viewModel.firstRow.set(createTitleWithSeasonEpisode(showEpisodeInfo, resource))
        }
    }

    /*
     * Shared configuration for both showSchedule and useBestSchedule
     */

    private fun baseScheduleConfigure(viewModel: GenericCellViewModel, schedule: CmsScheduleDetail, hideInfo: Boolean): Boolean {
        // hideInfo suppresses every schedule decoration. Callers then fall back to the
        // season/episode text.
        if(hideInfo) {
            return false
        }
        // The channel image and row theme are applied before any row text is set by the caller.
        viewModel.channelImage = createChannelImage(schedule.channel)
        applyScheduleTheme(viewModel)
        return true
    }

    private fun baseShowScheduleConfigure(viewModel: GenericCellViewModel, title: String?, schedule: CmsScheduleDetail) {
        // Old EPG cards use three lines: channel, title and schedule. New cards use two: title and
        // schedule.
        if(CellUtil.useOldEpgCards) {
            viewModel.firstRow.set(createChannelTitle(schedule.channel))
            viewModel.secondRow.set(title)
            viewModel.scheduleLine.set(createScheduleString(schedule.schedule))
        } else {
            viewModel.firstRow.set(title)
            viewModel.secondRow.set(createScheduleString(schedule.schedule))
        }
    }

    /**
     * Applies the appropriate theme to the first and second row of a programs meta-data
     */
    private fun applyScheduleTheme(viewModel: GenericCellViewModel) {
        // The first row is bold in both designs. Only the new design also colours the second row.
        if(CellUtil.useOldEpgCards) {
            viewModel.firstRow.isBold = true
            viewModel.firstRow.color = R.color.colorPrimary
        } else {
            viewModel.firstRow.isBold = true
            viewModel.firstRow.color = R.color.cell_meta_row_one_text
            viewModel.secondRow.color = R.color.cell_meta_row_two_text
        }
    }

    /**
     * Configures the view model for showing icons for play and recording state.
     */
    private fun configureIcons(viewModel: GenericCellViewModel,
                               recordings: RecordingList,
                               resource: RibbonDetail,
                               schedule: RibbonSchedule?,
                               channel: TVChannel?,
                               asset: RibbonAsset,
                               pageType: PageType) {
        // Icons need a program resource with both a schedule and a channel, and visible info. Any
        // failed check leaves every icon field unchanged.
        if(channel == null) { return }
        if(schedule == null) { return }
        if(hideInfo) { return }
        if(resource.type != AssetType.PROGRAM) { return }

        // The show model is built with channel.id, while the recording lookup below uses
        // channel.channelId.
        val show = ScheduleShowModelAdapter().adapt(schedule, channel.id)
        val recording = recordings.findRecordingForProgram(resource.id, channel.channelId, null)
        if(recording != null) {
            viewModel.recordingIconTint = IconManager.getRecordingIconColor(recording, R.color.cell_meta_icon)
            viewModel.recordingIconDrawable = IconManager.getRecordingIconDrawable(recording)
            viewModel.recordingIconVisible = true
            // Each visible icon widens the second row's end padding by one icon size so the text
            // does not run under it. A missing context adds 0.
            viewModel.secondRow.endPadding += ApplicationContextProvider.context?.resources?.getDimensionPixelOffset(R.dimen.cell_meta_icon_size) ?: 0

            // The lock icon appears only for delete-protected recordings shown on one of the four
            // recording page types.
            if(recording.deleteProtected == true && isRecordingPage(pageType)) {
                viewModel.lockIconVisible = true
                viewModel.secondRow.endPadding += ApplicationContextProvider.context?.resources?.getDimensionPixelOffset(R.dimen.cell_meta_icon_size) ?: 0
            }
        }

        // Folder cells never get a play icon. Their badge is handled by configureFolder.
        if(!isFolder(asset)) {
            val integer = IconManager.getPlayIcon(show, channelRights, recordings, recordingGroupCount = asset.asset.recordingGroupCount)
            if(integer != null) {
                viewModel.playIconDrawable = integer
                viewModel.playIconVisible = true
                viewModel.secondRow.endPadding += ApplicationContextProvider.context?.resources?.getDimensionPixelOffset(R.dimen.cell_meta_icon_size) ?: 0
            }
        }

        updateAccessibilityIcons(show, viewModel)
        // Only add the start margin when icons already pushed the padding beyond it
        val iconMarginStart = ApplicationContextProvider.context?.resources?.getDimensionPixelOffset(R.dimen.cell_meta_icon_margin_start) ?: 0
        // For example, with a 24px icon size and an 8px margin, one icon raises the padding from 0
        // to 24; since 24 > 8, it becomes 32. With no icons it stays 0.
        if(viewModel.secondRow.endPadding > iconMarginStart) {
            viewModel.secondRow.endPadding += iconMarginStart
        }
    }

    private fun updateAccessibilityIcons(show: ScheduleTVShow, viewModel: GenericCellViewModel) {
        // When the global setting is off, the three visibility flags are left at whatever they
        // already hold.
        if(GlobalSettingsManager.showAccessibilityIcons) {
            val audioOption = AccessibilityOption.AUDIO_DESCRIPTION
            val signLanguageOption = AccessibilityOption.SIGN_LANGUAGE
            val subtitleOption = AccessibilityOption.SUBTITLES
            val hasToShowAudioDescription  = show.accessibilityOptions.contains(audioOption)
            val hasToShowSignLanguage = show.accessibilityOptions.contains(signLanguageOption)
            val hasToShowSubtitles = show.accessibilityOptions.contains(subtitleOption)


            viewModel.audioDescriptionIconVisible = hasToShowAudioDescription
            viewModel.signLanguageIconVisible = hasToShowSignLanguage
            viewModel.subtitlesIconVisible = hasToShowSubtitles
        }
    }

    /*
     * This methods contain shared configuration logic.
     */

    private fun createTitleWithSeasonEpisode(withEpisodeInfo: Boolean, asset: RibbonDetail?): String? {
        // A masked adult asset shows the adult title and never any episode info.
        if(shouldObfuscateBecauseOfAdult(asset)) {
            return createAdultTitle()
        }
        var episode: String? = null
        if(withEpisodeInfo){
            episode = createSeasonEpisodeString(asset)
        }
        val title = asset?.title

        // Empty episode text gives just the title, and an empty title gives just the episode text.
        // Otherwise, episode text "S1 E2" and title "Pilot" yield "S1 E2", the separator, then
        // "Pilot".
        return if(episode.isNullOrEmpty()) title else if(title.isNullOrEmpty()) episode else "$episode ${metaDataSeparator} $title"
    }

    private fun createTitle(asset: RibbonDetail?): String? {
        return if(shouldObfuscateBecauseOfAdult(asset)) {
            createAdultTitle()
        } else {
            asset?.title
        }
    }

    private fun shouldObfuscateBecauseOfAdult(asset: RibbonDetail?): Boolean {
        // Only an explicit true adult flag counts. A null detail or a null flag is treated as not
        // adult.
        val isAdult = asset != null && asset.adult == true
        return isAdult && !adultRequired && !AdultManager.inAdultMode
    }

    /**
     * Never returns null. A missing program gives an empty string, and a missing title becomes an
     * empty string before any episode formatting.
     */
    private fun createProgramString(withEpisodeInfo: Boolean, program: RibbonDetail?): String {
        if(program == null) {
            return ""
        }

        if(shouldObfuscateBecauseOfAdult(program)) {
            return createAdultTitle()
        }

        val title = program.title ?: ""

        if (!withEpisodeInfo) {
            return title
        }

        // The episode number, episode title and title are joined by SeriesUtil using the shared
        // separator.
        return SeriesUtil.getDetailEpisodeShort(program.episode, program.episodeTitle, title, metaDataSeparator)
    }

    private fun createSeasonEpisodeString(asset: RibbonDetail?): String {
        // A missing season or episode becomes 0, and SeriesUtil then decides whether that value is
        // valid.
        val season: Int = asset?.season ?: 0
        val episode: Int = asset?.episode ?: 0

        return when {
            // A valid season and episode get the combined translation. With only a valid episode,
            // the episode-only one is used. Otherwise the result is empty.
            SeriesUtil.validSeasonAndEpisode(season, episode) -> TranslationManager.getTranslation("ribbon_season_episode", season.toString(), episode.toString())
            SeriesUtil.validEpisode(episode) -> TranslationManager.getTranslation("ribbon_episode", episode.toString())
            else -> ""
        }
    }

    private fun createScheduleString(schedule: RibbonSchedule?): String {
        // With no published time, an empty string is returned, so the schedule row shows no text.
        val published = schedule?.published
        if (published == null) {
            return ""
        }
        // New design cards show only an abbreviated start timestamp. Others show the start day and
        // month followed by a start and end clock-time range.
        return if(CellUtil.useNewDesignCards) {
            val startTime = Calendar.getInstance()
            startTime.time = published.start
            DateUtil.getAbbreviatedTimestamp(startTime, true)
        } else {
            val start = published.start
            val end = published.end
            val startDate = DateUtil.formatDayMonth.format(start)
            val startTime = DateUtil.formatHourMinute.format(start)
            val endTime = DateUtil.formatHourMinute.format(end)
            "$startDate, $startTime - $endTime"
        }

    }

    private fun configureBookmark(viewModel: GenericCellViewModel, resource: RibbonDetail, schedule: RibbonSchedule?) {
        // Without SHOW_PROGRESS, or for asset types that do not allow bookmarks, the schedule is
        // set with no bookmark, so no progress is looked up.
        if(!showProgress) {
            viewModel.set(schedule)
            return
        }

        if(!Bookmark.isAllowedAssetType(resource.type)) {
            viewModel.set(schedule)
            return
        }

        // The bookmark is looked up by the detail resource's type and id, not by the schedule.
        val bookmark = BookmarkManager.getCurrentBookmark(resource.type, resource.id)
        viewModel.set(schedule, bookmark)
    }

    private fun configureSchedule(viewModel: GenericCellViewModel, schedule: CmsScheduleDetail?) {
        viewModel.schedule = schedule
    }

    private fun configureAsset(viewModel: GenericCellViewModel, asset: RibbonDetail?) {
        viewModel.asset = asset
    }

    private fun configureAction(viewModel: GenericCellViewModel, useBestSchedule: Boolean, asset: RibbonAsset, schedule: RibbonSchedule?) {
        // With a best schedule, clicking targets the schedule's id as a SCHEDULE action. Otherwise
        // it targets the asset itself. Both keep the asset's method and extras.
        viewModel.action = if (useBestSchedule && schedule != null) {
            AssetAction(AssetType.SCHEDULE, schedule.id, asset.method, asset.asset.actionExtra)
        } else {
            AssetAction(asset.asset.type, asset.asset.id, asset.method, asset.asset.actionExtra)
        }

    }

    private fun configureFolder(viewModel: GenericCellViewModel, asset: RibbonAsset) {
        // With hideInfo set, the folder flag and text are not written at all.
        if(hideInfo) {
            return
        }

        viewModel.folderVisible = isFolder(asset)
        viewModel.folderText = asset.asset.recordingGroupCount?.toString()
    }

    private fun isFolder(asset: RibbonAsset): Boolean {
        // A missing count is treated as 1, so only counts of 2 or more make a folder. For example,
        // null gives false and 3 gives true.
        return (asset.asset.recordingGroupCount ?:1) > 1
    }

    private fun isRecordingPage(pageType: PageType): Boolean {
        // Only these four recording page types allow the delete-protection lock icon.
        return when(pageType) {
            PageType.RECORDINGS_CONFLICT_PAGE -> true
            PageType.RECORDINGS_EXPIRE_PAGE -> true
            PageType.RECORDINGS_PLANNED_PAGE -> true
            PageType.RECORDINGS_RECORDED_PAGE -> true
            else -> false
        }
    }
}
