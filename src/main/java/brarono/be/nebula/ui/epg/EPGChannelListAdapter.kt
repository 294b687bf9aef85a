/*
 * Renders one EPG channel row per TVChannel, showing its number, logo, alternating background,
 * favorite star and recording indicator. The channel list and rights are swapped together through
 * setChannels on the main thread. Favorites arrive through the HistoryListener callback, and each
 * update rebinds every row. Clicking a row toggles the channel's favorite state through
 * FavoriteManager, and requestIds blocks a second request for a channel while one is pending. Row
 * size is read once from dimension resources when the adapter is built.
 */
package brarono.be.nebula.ui.epg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.databinding.EpgChannelItemBinding

import com.brarono.andrometv.view.common.icon.IconManager
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.FavoriteResponse
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.thread.ThreadHelper

class EPGChannelListAdapter(private var channels: List<TVChannel>?, private var rights: List<ChannelRightHolder>?, private var favorites: List<Favorite>?): RecyclerView.Adapter<EPGChannelListAdapter.ViewHolder>(), HistoryListener {

    /**
     * Ids of channels whose favorite add or remove request is in flight; the id is dropped on
     * success or error, so a failed request does not block later clicks.
     */
    private val requestIds = ArrayList<String>()
    /**
     * Both sizes are set in init, either as resource pixel sizes or as WRAP_CONTENT when the
     * dimension resolves to 0.
     */
    private var channelHeight: Int
    private var channelWidth: Int

    /**
     * Favorites are kept; afterwards getItemCount returns 0 and onBindViewHolder returns early for
     * any position.
     */
    fun clear() {
        channels = null
        rights = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = EpgChannelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Every row gets the same fixed size computed in init.
        binding.root.layoutParams = AbsListView.LayoutParams(channelWidth, channelHeight)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list or an out-of-range position leaves the holder as it was.
        val channel = channels?.getOrNull(position) ?: return
        // This value is captured per bind, and the click listener below uses it to choose between
        // add and remove; updateFavorites triggers a rebind, which refreshes it.
        val isFavorite = Favorite.isFavorite(AssetType.CHANNEL, channel.id, this.favorites)

        // Number and logo
        if (channel.channelNumberAsString == "-1") {
            holder.number.text = ""
        } else {
            holder.number.text = channel.channelNumberAsString
        }

        ImageManager.createRequest()
            .load(channel.defaultLogo)
            .fallback(channel.squareLogo)
            .recipe(ImageRecipe.CHANNEL).into(holder.image)
        // Rows alternate colors by position, so position 3 gets epg_background2.
        ResourceHelper.setBackgroundColor(holder.container, if (position % 2 == 0) R.color.epg_background1 else R.color.epg_background2)

        // Favorites
        if (UserPreferences.sessionId != null) {
            holder.favorite.visibility = View.VISIBLE

            if (isFavorite) {
                ResourceHelper.setColorFilter(holder.favorite, R.color.icon_selected)
            } else {
                ResourceHelper.setColorFilter(holder.favorite, R.color.icon_normal)
            }
        } else {
            holder.favorite.visibility = View.INVISIBLE
        }

        holder.itemView.setOnClickListener {
            // Repeated clicks on the same channel are ignored until its pending request answers.
            if (!requestIds.contains(channel.id)) {
                requestIds.add(channel.id)
                val favorite = Favorite(AssetType.CHANNEL, channel.id)
                val favoriteListener = ResponseListener<FavoriteResponse> { requestIds.remove(channel.id) }
                val errorListener: ErrorListener = object: ErrorListener() {
                    override fun onError(errorResponse: ErrorResponse) {
                        requestIds.remove(channel.id)
                    }
                }
                if (isFavorite) {
                    FavoriteManager.remove(favorite, favoriteListener, errorListener)
                } else {
                    FavoriteManager.add(favorite, favoriteListener, errorListener)
                }
            }
        }

        var hasRecordingRights = false
        var hasPlaybackRights = false

        // Scans every right of every holder for entries whose id matches the channel
        // case-insensitively. NPVR rights, when STBManager.NPVR is set and a session exists, grant
        // recording, and also playback if the holder has no box. DVBC rights grant recording only
        // for a box of type "STB" with "LOCAL" recording and a session. For example, an NPVR match
        // with a null box sets both flags, which leads to ic_recordable.
        rights?.let {
            for (channelRightHolder in it) {
                val box = channelRightHolder.box
                val channelRights = channelRightHolder.channelRights ?: continue

                for (channelRight in channelRights) {
                    val rights = channelRight.rights

                    if (channelRight.id != null && channelRight.id.equals(channel.id, ignoreCase = true)) {
                        if (STBManager.NPVR && rights != null && rights.contains("NPVR")) {
                            if (UserPreferences.sessionId != null) {
                                if (box == null) {
                                    hasPlaybackRights = true
                                }

                                hasRecordingRights = true
                            }
                        }

                        if ((rights != null) && rights.contains("DVBC")) {
                            if ((box != null) && (box.type != null) && (box.type.toString().equals("STB", ignoreCase = true)) && (box.recording.equals("LOCAL", ignoreCase = true))) {
                                if (UserPreferences.sessionId != null) {
                                    hasRecordingRights = true
                                }
                            }
                        }
                    }
                }
            }
        }

        setRecordingIcon(holder.recordingIndicator, hasRecordingRights, hasPlaybackRights)
    }

    /**
     * Visible when either flag is set. Playback picks ic_recordable and recording alone picks
     * ic_recordable_swipe; with neither, the previous image stays but is hidden. Legacy icons
     * override all of this with GONE.
     */
    private fun setRecordingIcon(imageView: ImageView, hasRecordingRights: Boolean, hasPlaybackRights: Boolean) {
        if (hasRecordingRights || hasPlaybackRights) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.INVISIBLE
        }

        if (hasPlaybackRights) {
            imageView.setImageResource(R.drawable.ic_recordable)
        } else {
            if (hasRecordingRights) {
                imageView.setImageResource(R.drawable.ic_recordable_swipe)
            }
        }

        if (IconManager.useLegacyIcons()) {
            imageView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return channels?.size ?: 0
    }

    fun setChannels(channels: List<TVChannel>?, rights: ArrayList<ChannelRightHolder>?) {
        // The fields change together with the notify on the main thread, so callers may run on any
        // thread.
        ThreadHelper.runOnMainThread {
            this.channels = channels
            this.rights = rights
            notifyDataSetChanged()
        }
    }

    /**
     * The field is assigned on the caller's thread, while the rebind is posted to the main thread.
     */
    override fun updateFavorites(favorites: List<Favorite>) {
        this.favorites = favorites
        ThreadHelper.postOnMainThread { notifyDataSetChanged() }
    }

    /**
     * Bookmarks are not shown in this list.
     */
    override fun updateBookmarks(bookmarks: List<Bookmark>) {
    }

    /**
     * Caches the row's views once so binding does not look them up again.
     */
    class ViewHolder(binding: EpgChannelItemBinding): RecyclerView.ViewHolder(binding.root) {
        val image: ImageView = binding.epgChannelImage
        val number: TextView = binding.epgChannelNumber
        val container: View = binding.epgChannelContainer
        val favorite: ImageView = binding.epgChannelFavorite
        val recordingIndicator: ImageView = binding.epgRecordingIndicator
    }

    /**
     * Without a context both sizes stay 0 and so fall back to WRAP_CONTENT.
     */
    init {
        val context = ApplicationContextProvider.context
        var channelHeight = 0
        var channelWidth = 0

        if (context != null) {
            channelHeight = context.resources.getDimensionPixelSize(R.dimen.epg_channel_height)
            channelWidth = context.resources.getDimensionPixelSize(R.dimen.epg_channel_width)
        }

        this.channelHeight = if (channelHeight == 0) ViewGroup.LayoutParams.WRAP_CONTENT else channelHeight
        this.channelWidth = if (channelWidth == 0) ViewGroup.LayoutParams.WRAP_CONTENT else channelWidth
    }
}
