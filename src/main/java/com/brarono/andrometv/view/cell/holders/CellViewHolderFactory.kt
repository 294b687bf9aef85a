package com.brarono.andrometv.view.cell.holders

import android.view.LayoutInflater
import android.view.ViewGroup

import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.databinding.CellBinding
import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellBinding
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

class CellViewHolderFactory {
    /**
     * The Int is turned into a card type by RibbonAsset.CardType.from and then handled by the
     * overload below.
     */
    fun create(parent: ViewGroup, viewType: Int): Cell.ViewHolder = create(parent, RibbonAsset.CardType.from(viewType))

    fun create(parent: ViewGroup, type: RibbonAsset.CardType): Cell.ViewHolder = when (type) {
        RibbonAsset.CardType.GENERIC -> createGeneric(parent)
        RibbonAsset.CardType.CHANNEL_LOGO, RibbonAsset.CardType.CHANNEL_TOGGLE -> createChannel(parent)
    }

    private fun createGeneric(parent: ViewGroup): Cell.ViewHolder {
        // The parent is passed so the inflated root gets its layout params, but attachToRoot is
        // false, so attaching the view is left to the caller.
        val binding = CellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GenericCellViewHolder(binding)
    }

    private fun createChannel(parent: ViewGroup): Cell.ViewHolder {
        val binding = ChannelLogoCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChannelCellViewHolder(binding)
    }
}
