/*
 * Shows recording storage as a translated title above a progress bar. The start padding is fixed
 * once at construction, from a dimension on Android and from the row padding provider otherwise.
 * Each set call picks one of three messages from whichever freeSpace values are present. It then
 * fills the bar from the used fraction.
 */
package com.brarono.andrometv.view.page.rows

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFreeSpace

class FreeSpaceRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val progressBar: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.row_free_space, this, true)

        titleView = findViewById(R.id.free_space_title)
        progressBar = findViewById(R.id.free_space_progress)

        val paddingStart = if (LibrarySettings.isAndroid()) {
            resources.getDimensionPixelSize(R.dimen.free_space_padding_start_android)
        } else {
            CmsRowPaddingProvider.getPaddingStart(context, false)
        }

        setPadding(
            paddingStart,
            paddingTop,
            paddingRight,
            paddingBottom
        )
    }

    fun set(row: CmsRowFreeSpace) {
        val maxHours = row.freeSpace?.maximumHours
        val availableHours = row.freeSpace?.availableHours

        // If either hours value is null, including a null freeSpace, the percentage message is
        // used, with an empty string when that text is missing too.
        val string = if (maxHours != null && availableHours != null) {
            // toInt truncates: 12.7 of 50.0 hours gives "12" and "50". Below one hour, minutes are
            // shown instead, so 0.5 hours with 30.0 minutes gives "30".
            if (availableHours >= 1) {
                TranslationManager.getTranslation("recordings_hours_available", *arrayOf(availableHours.toInt().toString(), maxHours.toInt().toString()))
            } else {
                TranslationManager.getTranslation("recordings_minutes_available", *arrayOf((row.freeSpace?.availableMinutes ?: 0f).toInt().toString(), maxHours.toInt().toString()))
            }
        } else {
            TranslationManager.getTranslation("recordings_free_space_stb", *arrayOf((row.freeSpace?.percentageUsedString) ?: ""))
        }

        titleView.text = string

        // percentageUsed is read as a fraction: 0.42 becomes 42.0 and then progress 42. A null
        // value gives 0.
        val percentageOfSpaceUsed = 100 * (row.freeSpace?.percentageUsed ?: 0f)
        progressBar.progress = percentageOfSpaceUsed.toInt()
    }
}
