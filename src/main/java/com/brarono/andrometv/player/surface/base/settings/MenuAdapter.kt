/*
 * Feeds a player settings menu list, showing each entry's label in the platform's one-line text
 * row.
 */
package com.brarono.andrometv.player.surface.base.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.brarono.tv.androidlib.ui.style.StyleManager

class MenuAdapter(private val mData: List<Pair<String?, PlayerSettingsType?>?>) : BaseAdapter() {

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any? {
        return mData[position]
    }

    /**
     * Ids are simply the row positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Recycled rows are reused and restyled with the shared list selector when one exists; only
     * the label is shown, so each entry must be a non-null pair with a non-null label for the
     * casts to succeed.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position) as Pair<*, *>

        var convertViewLocal = convertView
        convertViewLocal = convertViewLocal ?: LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)

        val drawable = StyleManager.instance?.listSelector
        if (drawable != null && convertViewLocal != null) {
            convertViewLocal.background = drawable
        }
        val textView = convertViewLocal!!.findViewById<View>(android.R.id.text1) as TextView
        textView.text = item.first as String

        return convertViewLocal
    }
}
