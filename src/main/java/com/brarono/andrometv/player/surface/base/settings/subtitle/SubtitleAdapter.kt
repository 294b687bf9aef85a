/*
 * Supplies single-line rows for a list of subtitle tracks, with the same view recycling, selector
 * background and accent coloring of the selected track as the audio adapter. Each row's text is
 * found in two steps: PlayerSettingsUtil resolves the item's language, then maps that language to
 * a display label. Any item type that helper accepts can therefore be listed.
 */
package com.brarono.andrometv.player.surface.base.settings.subtitle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.brarono.andrometv.player.surface.base.R
import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsUtil
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.ui.style.StyleManager

class SubtitleAdapter(private val data: ArrayList<Any?>,
                      private val selectedSubtitleTrack: Any?): BaseAdapter() {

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
        val item: Any? = this.getItem(position)

        val view: View = convertView ?:
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)

        val textSub: TextView? = view.findViewById(android.R.id.text1)

        StyleManager.instance?.listSelector?.let {
            view.background = it
        }

        // Without an application context every row, the selected one included, gets the white
        // color.
        if(ApplicationContextProvider.context != null && item == this.selectedSubtitleTrack) {
            ResourceHelper.setTextColor(textSub, R.color.colorAccent)
        } else {
            ResourceHelper.setTextColor(textSub, R.color.white)
        }

        val language: String? = PlayerSettingsUtil.getLanguageForSubtitleTrack(item)
        val text: String? = PlayerSettingsUtil.getLabelForSubtitleLanguage(language)

        // A null or empty label, such as one for a language that can't be resolved, falls back to
        // the translated unknown text, so every row shows some text.
        if(text != null && text.isNotEmpty()) {
            textSub?.text = text
        } else {
            textSub?.text = TranslationManager.getTranslation("player_subtitle_language_unknown")
        }

        return view
    }

}
