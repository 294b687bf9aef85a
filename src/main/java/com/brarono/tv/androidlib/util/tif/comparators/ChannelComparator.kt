package com.brarono.tv.androidlib.util.tif.comparators

import android.content.Context
import com.brarono.tv.androidlib.core.tif.TvInputManagerHelper
import com.brarono.tv.androidlib.data.tif.channel.Channel
import com.brarono.tv.androidlib.data.tif.channel.ChannelNumber
import com.brarono.tv.androidlib.util.tif.Utils
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Compares two [Channel]s where channels of partner tv inputs are sorted first, followed by
 * the label of their tv input, their input id and their display number.
 */
class ChannelComparator(context: Context) : Comparator<Channel> {

    /**
     * Held weakly so the comparator does not keep the context alive; get() may return null after
     * it is collected.
     */
    private val mContext: WeakReference<Context> = WeakReference(context)
    /**
     * Caches labels per input id; only non-null labels for non-null ids are stored, so misses are
     * looked up again.
     */
    private val mInputIdToLabelMap: MutableMap<String?, String?> = HashMap()
    private var mDetectDuplicatesEnabled = false

    fun setDetectDuplicatesEnabled(detectDuplicatesEnabled: Boolean) {
        mDetectDuplicatesEnabled = detectDuplicatesEnabled
    }

    override fun compare(lhs: Channel, rhs: Channel): Int {
        // Identity check skips the input and label lookups for the same instance.
        if (lhs === rhs) {
            return 0
        }

        // Channels of partner tv inputs are sorted before the other channels
        val lhsPartnerInput = TvInputManagerHelper.isPartnerInput(lhs.inputId)
        val rhsPartnerInput = TvInputManagerHelper.isPartnerInput(rhs.inputId)
        if (lhsPartnerInput != rhsPartnerInput) {
            return if (lhsPartnerInput) -1 else 1
        }

        // Channels are then sorted by the label of their tv input; channels without a label
        // are sorted last
        val lhsLabel = getInputLabelForChannel(lhs)
        val rhsLabel = getInputLabelForChannel(rhs)
        // A null label sorts after any present label, and two null labels count as equal.
        val labelComparison = if ((lhsLabel == null)) if (rhsLabel == null) 0 else 1 else if (rhsLabel != null) lhsLabel.compareTo(
            rhsLabel
        ) else -1
        if (labelComparison != 0) {
            return labelComparison
        }

        // With equal labels, channels are sorted by input id and then by display number
        val lhsInputId = lhs.inputId
        val rhsInputId = rhs.inputId
        val inputIdComparison = (lhsInputId ?: "").compareTo(rhsInputId ?: "")
        if (inputIdComparison != 0) {
            return inputIdComparison
        }
        return ChannelNumber.compare(lhs.displayNumber, rhs.displayNumber)
    }

    fun getInputLabelForChannel(channel: Channel): String? {
        if (mInputIdToLabelMap.containsKey(channel.inputId)) {
            return mInputIdToLabelMap[channel.inputId]
        }

        var label: String? = null
        val tvInputInfo = TvInputManagerHelper.getTvInputInfo(channel.inputId)
        tvInputInfo?.let {
            label = Utils.loadLabel(mContext.get(), it)
            // Failed lookups are not cached, so a later call can still find the label.
            if (channel.inputId != null && label != null) {
                mInputIdToLabelMap[channel.inputId] = label
            }
        }
        return label
    }
}
