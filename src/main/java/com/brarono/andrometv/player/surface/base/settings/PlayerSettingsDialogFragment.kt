/*
 * Shows one player settings dialog that either lists subtitle, audio and quality entries or lets
 * the user pick one track of a single kind. newInstance packs the track lists, selected indices
 * and PlayerSettingsType into arguments, and onViewCreated unpacks them, resolves each index to a
 * track and builds the matching list. Picking a menu entry opens a second instance of this
 * fragment for that kind. Picking a track reports it to the PlayerSettingsDialogListener and
 * dismisses every dialog in the shared openDialogs list. Instances join that list when created and
 * leave it when dismissed.
 */
package com.brarono.andrometv.player.surface.base.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.brarono.andrometv.player.surface.base.databinding.FragmentClosedCaptionBinding
import com.brarono.andrometv.player.surface.base.settings.audio.AudioAdapter
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleAdapter
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityAdapter
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.andrometv.view.common.dialogs.ClosableDialogFragment
import com.brarono.andrometv.view.common.dialogs.DialogFragmentType
import com.brarono.andrometv.view.common.util.autocleared.autoCleared
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.ui.style.StyleManager
import com.brarono.tv.androidlib.util.extensions.indexOfOrNull

class PlayerSettingsDialogFragment : ClosableDialogFragment() {
    /**
     * Lets the host react when this dialog stops; onStop calls it just before the dialog dismisses
     * itself.
     */
    interface StopListener {
        fun onStopDialogFragment()
    }

    /**
     * Entries stay untyped because PlayerSettingsUtil reads TvTrackInfo, AudioTrackInterface or
     * SubtitleInterface objects from them; a null entry is the no-subtitle choice.
     */
    private var subtitleTracks: ArrayList<Any?> = ArrayList()
    private var audioTracks: ArrayList<Any?> = ArrayList()
    private var qualityTracks: ArrayList<VideoQualityInterface?> = ArrayList()
    /**
     * These hold the selected track objects, not indices; indexOfOrNull turns them back into
     * indices only when a submenu is opened.
     */
    private var selectedSubtitle: Any? = null
    private var selectedAudio: Any? = null
    private var selectedQuality: VideoQualityInterface? = null
    /**
     * Set only by newInstance and not written to the arguments, so it exists only on this
     * instance.
     */
    private var dialogListener: PlayerSettingsDialogListener? = null
    private lateinit var type: PlayerSettingsType
    private var stopListener: StopListener? = null

    private var binding by autoCleared<FragmentClosedCaptionBinding>()

    fun addStopListener(stopListener: StopListener) {
        this.stopListener = stopListener
    }

    /**
     * Reports the stop, then dismisses with state loss allowed, so the dismissal still goes
     * through after the fragment's state has been saved and the dialog does not stay open once the
     * screen stops.
     */
    override fun onStop() {
        super.onStop()
        stopListener?.onStopDialogFragment()
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentClosedCaptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override val dialogType: DialogFragmentType
        get() = DialogFragmentType.PLAYER_SETTINGS

    override fun closeDialog() {
        closeDialogs()
    }

    /**
     * Each selected index is resolved against the list before any null entry is added. Example:
     * subtitles [A, B] with index 1 select B, and the list then becomes [null, A, B]. The menu
     * later passes index 2 with that list, so the submenu resolves B again, and because its first
     * entry is already null it adds no second one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            val subtitles = bundle.getSerializable(Arguments.SUBTITLE.name)
            if (subtitles is ArrayList<*>) {
                subtitleTracks = subtitles as ArrayList<Any?>
                selectedSubtitle = (arguments?.getSerializable(Arguments.SELECTED_SUBTITLE.name) as? Int)
                    ?.let { subtitleTracks.getOrNull(it) }

                // a leading null entry stands for "no subtitle"
                if (subtitleTracks.firstOrNull() != null)
                    subtitleTracks.add(0, null)
            }
        }

        arguments?.let { bundle ->
            val audio = bundle.getSerializable(Arguments.AUDIO.name)
            if (audio is ArrayList<*>) {
                audioTracks = audio as ArrayList<Any?>
                selectedAudio = (arguments?.getSerializable(Arguments.SELECTED_AUDIO.name) as? Int)
                    ?.let { audio.getOrNull(it) }
            }
        }

        arguments?.let { bundle ->
            val quality = bundle.getSerializable(Arguments.QUALITY.name)
            if (quality is ArrayList<*>) {
                qualityTracks = quality as ArrayList<VideoQualityInterface?>
                selectedQuality = (arguments?.getSerializable(Arguments.SELECTED_QUALITY.name) as? Int)
                    ?.let { quality.getOrNull(it) as VideoQualityInterface? }
            }
        }

        // When TYPE is missing or null, none of the builders runs, so the list gets no adapter and
        // type stays unassigned.
        if (arguments?.getSerializable(Arguments.TYPE.name) is PlayerSettingsType) {
            type = arguments?.getSerializable(Arguments.TYPE.name) as PlayerSettingsType
            when (type) {
                PlayerSettingsType.ALL -> {
                    createMenuDialog()
                }
                PlayerSettingsType.SUBTITLE -> {
                    createSubtitleDialog()
                }
                PlayerSettingsType.AUDIO -> {
                    createAudioDialog()
                }
                PlayerSettingsType.QUALITY -> {
                    createQualityDialog()
                }
            }
        }
    }

    /**
     * An anonymous Dialog subclass, so that the list dialog theme from StyleManager is applied.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), StyleManager.getListDialogTheme()) {}
    }

    private fun createMenuDialog() {
        val binding = this.binding
        if (binding == null)
            return
        dialog?.setTitle(TranslationManager.getTranslation("player_btn_settings_atv"))

        // Each entry pairs its label with the submenu it opens, and a section appears only when
        // there is something to choose.
        val items = ArrayList<Pair<String?, PlayerSettingsType?>?>()
        // One subtitle track is enough because the leading null entry already gives a second
        // choice; audio and quality need at least two entries.
        if (subtitleTracks.isNotEmpty()) {
            // With no subtitle selected, the language is null and the label helper returns the
            // none text; an empty label also falls back to that text.
            val currentLanguage =
                PlayerSettingsUtil.getLanguageForSubtitleTrack(selectedSubtitle)
            var currentTrackLanguage = PlayerSettingsUtil.getLabelForSubtitleLanguage(currentLanguage)
            if (currentTrackLanguage.isNullOrEmpty()) {
                currentTrackLanguage = TranslationManager.getTranslation("player_subtitle_none")
            }

            val subtitleText =
                TranslationManager.getTranslation("player_settings_subtitle", currentTrackLanguage)
            items.add(Pair(subtitleText, PlayerSettingsType.SUBTITLE))
        }

        if (audioTracks.size > 1) {
            val currentAudio =
                PlayerSettingsUtil.getLanguageForAudioTrack(selectedAudio)
            val audioLanguage =
                PlayerSettingsUtil.getLabelForAudioLanguage(currentAudio)
            items.add(Pair(TranslationManager.getTranslation("player_settings_audio", audioLanguage
                ?: ""), PlayerSettingsType.AUDIO))
        }

        if (qualityTracks.size > 1) {
            // No selected quality means automatic; otherwise the label is built from the track
            // height, for example 720.
            val currentQuality =
                selectedQuality?.let {
                    TranslationManager.getTranslation("player_quality_unit", it.height.toString())
                }
                    ?: TranslationManager.getTranslation("player_quality_auto")

            items.add(Pair(TranslationManager.getTranslation(
                "player_settings_quality", currentQuality
            ), PlayerSettingsType.QUALITY))
        }

        val adapter = MenuAdapter(items)
        binding.filterContentList.adapter = adapter
        binding.filterContentList.setOnItemClickListener { parent, _, position, _ ->
            if (parent.getItemAtPosition(position) is Pair<*, *>) {
                val item = parent.getItemAtPosition(position) as Pair<String?, PlayerSettingsType>
                // Only the three submenu types pass through; ALL or any other value becomes null.
                val dialogType = when (item.second) {
                    PlayerSettingsType.SUBTITLE -> PlayerSettingsType.SUBTITLE
                    PlayerSettingsType.AUDIO -> PlayerSettingsType.AUDIO
                    PlayerSettingsType.QUALITY -> PlayerSettingsType.QUALITY
                    else -> null
                }
                val fragmentManager = activity?.supportFragmentManager
                // The submenu gets the current lists and selections, including the leading null
                // subtitle entry, so its indices match the lists it receives.
                val dialogFragment =
                    newInstance(subtitleTracks,
                        subtitleTracks.indexOfOrNull(selectedSubtitle),
                        audioTracks,
                        audioTracks.indexOfOrNull(selectedAudio),
                        qualityTracks,
                        qualityTracks.indexOfOrNull(selectedQuality),
                        dialogType,
                        dialogListener)
                // The child is added here and again in newInstance; onDismiss uses removeAll, so
                // both references go.
                openDialogs.add(dialogFragment)
                fragmentManager?.let {
                    dialogFragment.show(it, "closed caption")
                }
            }
        }
    }

    private fun createSubtitleDialog() {
        if (binding == null)
            return
        dialog?.setTitle(TranslationManager.getTranslation("detail_btn_change_subtitles_stb"))
        val adapter = SubtitleAdapter(subtitleTracks, selectedSubtitle)
        binding?.filterContentList?.adapter = adapter
        binding?.filterContentList?.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position)
            // A null item is the no-subtitle entry and is passed on to the listener as null.
            if (item != null) {
                selectedSubtitle = item
                dialogListener?.onSubtitleTrackSelected(item)
            } else {
                selectedSubtitle = null
                dialogListener?.onSubtitleTrackSelected(null)
            }
            closeDialogs()
        }
    }

    private fun createQualityDialog() {
        if (binding == null)
            return
        dialog?.setTitle(TranslationManager.getTranslation("detail_btn_change_quality"))
        // a leading null entry stands for automatic quality
        if (qualityTracks.firstOrNull() != null)
            qualityTracks.add(0, null)
        val adapter = VideoQualityAdapter(qualityTracks, selectedQuality)
        binding?.filterContentList?.adapter = adapter
        binding?.filterContentList?.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position)
            // Anything that is not a quality, in practice the leading null, counts as automatic.
            // After the dialogs close, the chosen height, or null for automatic, is stored in
            // UserPreferences.
            if (item is VideoQualityInterface) {
                selectedQuality = item
                dialogListener?.onQualitySelected(item)
                closeDialogs()
                UserPreferences.previousVideoQuality = item.height
            } else {
                selectedQuality = null
                dialogListener?.onQualitySelected(null)
                closeDialogs()
                UserPreferences.previousVideoQuality = null
            }
        }
    }

    private fun createAudioDialog() {
        if (binding == null)
            return
        dialog?.setTitle(TranslationManager.getTranslation("detail_btn_change_audio_stb"))
        val adapter = AudioAdapter(audioTracks, selectedAudio)
        binding?.filterContentList?.adapter = adapter
        binding?.filterContentList?.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position)
            // The clicked object is passed on unchanged, whatever its type.
            selectedAudio = item
            dialogListener?.onAudioTrackSelected(item)
            closeDialogs()
        }
    }

    /**
     * Removes every reference to this fragment from the shared list, then forwards the dismissal
     * to the activity if the activity listens for it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        openDialogs.removeAll { it == this }
        if (activity is DialogInterface.OnDismissListener) {
            (activity as DialogInterface.OnDismissListener?)!!.onDismiss(dialog)
        }
    }

    /**
     * The enum names serve as the bundle keys for newInstance and onViewCreated.
     */
    private enum class Arguments {
        SUBTITLE,
        SELECTED_SUBTITLE,
        AUDIO,
        SELECTED_AUDIO,
        QUALITY,
        SELECTED_QUALITY,
        TYPE
    }

    /**
     * Iterates over a copy because each dismissal leads to onDismiss, which removes entries from
     * this same list. The final clear drops anything left over, such as dialogs that were never
     * shown.
     */
    private fun closeDialogs() {
        openDialogs.toList().forEach {
            it.dismiss()
        }
        openDialogs.clear()
    }

    companion object {
        /**
         * Shared by all instances. It keeps each dialog until that dialog is dismissed.
         */
        private val openDialogs = ArrayList<DialogFragment>()

        /**
         * The lists are copied into ArrayList so they can be stored as Serializable arguments. The
         * fragment is registered in openDialogs right away, so closeDialogs can dismiss it even
         * before it is shown.
         */
        fun newInstance(
            subtitles: List<Any?>, selectedSubtitleIndex: Int?, audio: List<Any?>,
            selectedAudioTrackIndex: Int?, quality: List<VideoQualityInterface?>,
            selectedQualityIndex: Int?, type: PlayerSettingsType?,
            dialogListener: PlayerSettingsDialogListener?
        ): PlayerSettingsDialogFragment {
            val dialogFragment = PlayerSettingsDialogFragment()
            val bundle = bundleOf(
                Arguments.SUBTITLE.name to ArrayList(subtitles),
                Arguments.SELECTED_SUBTITLE.name to selectedSubtitleIndex,
                Arguments.AUDIO.name to ArrayList(audio),
                Arguments.SELECTED_AUDIO.name to selectedAudioTrackIndex,
                Arguments.QUALITY.name to ArrayList(quality),
                Arguments.SELECTED_QUALITY.name to selectedQualityIndex,
                Arguments.TYPE.name to type
            )
            dialogFragment.arguments = bundle
            dialogFragment.dialogListener = dialogListener
            openDialogs.add(dialogFragment)
            return dialogFragment
        }
    }

}
