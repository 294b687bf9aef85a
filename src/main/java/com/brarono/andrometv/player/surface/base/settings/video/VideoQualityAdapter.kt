/*
 * Supplies single-line rows for a list of video quality options and marks the selected option in
 * the accent color. A null entry stands for automatic quality and gets the translated auto text.
 * Every other entry shows its height through a translated unit format.
 */
package com.brarono.andrometv.player.surface.base.settings.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.brarono.andrometv.player.surface.base.R
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.ui.style.StyleManager

class VideoQualityAdapter(private val data: ArrayList<VideoQualityInterface?>,
                          private val selectedQuality: VideoQualityInterface?): BaseAdapter() {

    override fun getCount(): Int {

        return this.data.count()
    }

    override fun getItem(position: Int): VideoQualityInterface? {

        return this.data[position]
    }

    override fun getItemId(position: Int): Long {

        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item: VideoQualityInterface? = this.getItem(position)

        val view: View = convertView ?:
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)

        val textSub: TextView? = view.findViewById(android.R.id.text1)

        StyleManager.instance?.listSelector?.let {
            view.background = it
        }

        // A null item equals a null selection, so the auto row is highlighted when no fixed
        // quality is chosen.
        if(ApplicationContextProvider.context != null && item == this.selectedQuality) {
            ResourceHelper.setTextColor(textSub, R.color.colorAccent)
        } else {
            ResourceHelper.setTextColor(textSub, R.color.white)
        }

        if(item != null) {
            // The height is passed as a string argument to the translation, so a height of 720
            // yields the player_quality_unit text filled in with 720.
            textSub?.text = TranslationManager.getTranslation("player_quality_unit", item.height.toString())
        } else {
            textSub?.text = TranslationManager.getTranslation("player_quality_auto")
        }

        return view
    }
}
