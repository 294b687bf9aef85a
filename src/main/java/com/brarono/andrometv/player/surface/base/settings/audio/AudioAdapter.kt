/*
 * Supplies rows for an Android list of audio tracks, each a single text line with the shared list
 * selector as background and the accent color when it equals the selected track. Items are either
 * TvTrackInfo, handled that way only in a live app, or AudioTrackInterface. Each row is labeled by
 * its language, with a translated unknown label as the fallback. When another track in the list
 * shares that language, the channel count is appended so the rows can be told apart.
 */
package com.brarono.andrometv.player.surface.base.settings.audio

import android.media.tv.TvTrackInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.brarono.andrometv.player.surface.base.R
import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsUtil
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.ui.style.StyleManager

class AudioAdapter(private val data: ArrayList<Any?>,
                   private val selectedAudioTrack: Any?): BaseAdapter() {

    override fun getCount(): Int {

        return this.data.count()
    }

    override fun getItem(position: Int): Any? {

        return this.data[position]
    }

    override fun getItemId(position: Int): Long {

        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = this.getItem(position)

        // A recycled row is reused as it is, so every property set below, both text colors
        // included, must be set again on each call.
        val view: View = convertView ?:
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)

        val textSub: TextView? = view.findViewById(android.R.id.text1)

        StyleManager.instance?.listSelector?.let {
            view.background = it
        }

        // Equality uses equals, so a null item matches a null selection; without an application
        // context every row is white.
        if(ApplicationContextProvider.context != null && item == this.selectedAudioTrack) {
            ResourceHelper.setTextColor(textSub, R.color.colorAccent)
        } else {
            ResourceHelper.setTextColor(textSub, R.color.white)
        }

        var text: String? = null
        var languageCount = 0

        if(LibrarySettings.isLiveApp && item is TvTrackInfo) {
            text = PlayerSettingsUtil.getLabelForAudioLanguage(item.language)

            if(text == null) {
                text = TranslationManager.getTranslation("player_audio_language_unknown")
            }

            // The count includes the item itself, so it exceeds one only when a second track
            // shares the language, and the loop stops once that is known. Example: languages en,
            // en, de give each en row a count of 2 and a suffix, while the de row stays at 1 with
            // none.
            for (track in this.data as ArrayList<TvTrackInfo?>) {
                if (track?.language == item.language) languageCount++

                if(languageCount > 1) break
            }

            if(languageCount > 1) {
                // The channel count builds the translation key, so an audioChannelCount of 6 looks
                // up player_audio_channels_6.
                text += " ("+TranslationManager.getTranslation("player_audio_channels_"+item.audioChannelCount)+")"
            }
        } else {
            if(item is AudioTrackInterface) {
                text = PlayerSettingsUtil.getLabelForAudioLanguage(item.language)

                if(text == null) {
                    text = TranslationManager.getTranslation("player_audio_language_unknown")
                }

                for (track in this.data) {

                    // This cast expects every element here to be an AudioTrackInterface or null. A
                    // track counts when its language or its label matches, so tracks with
                    // different languages but equal labels still get the suffix.
                    val itemAudio = track as AudioTrackInterface?

                    if (itemAudio?.language == item.language || itemAudio?.label == item.label) languageCount++

                    if (languageCount > 1) break
                }

                if(languageCount > 1) {
                    text += " ("+TranslationManager.getTranslation("player_audio_channels_"+item.audioChannels)+")"
                }
            }
        }

        // An item of neither handled type leaves text null, so its row shows no text.
        textSub?.text = text

        return view
    }
}
