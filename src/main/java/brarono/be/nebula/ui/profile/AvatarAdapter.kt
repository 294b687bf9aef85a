/*
 * Shows a horizontally scrolling avatar carousel that appears endless, because the adapter reports
 * Int.MAX_VALUE items and maps each position back into the avatar list modulo its size. Binding
 * marks the selected avatar and records its adapter position in mFocusedItem, and clicks update
 * both. A scroll listener installed when the adapter is attached repaints the border of every
 * visible card once scrolling settles or stops, comparing each card's image tag with the focused
 * avatar's image. Call setData before setFocusedItemIndex, and call setFocusedItemIndex only after
 * the adapter is attached to a RecyclerView whose horizontal layout manager is a
 * CenterLayoutManager.
 */
package brarono.be.nebula.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.ui.util.CenterLayoutManager

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

class AvatarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Source list; every adapter position reads the entry at position modulo its size.
     */
    private var mAvatars: List<Avatar>? = null
    private var mView: View? = null
    /**
     * Set during binding to the first avatar when still null, and replaced on each click; matched
     * against list entries with ==.
     */
    var mSelectedAvatar: Avatar? = null
    /**
     * Virtual adapter position of the focused card, not an index into mAvatars; stays -1 until a
     * bind, click or setFocusedItemIndex sets it.
     */
    private var mFocusedItem = -1
    private var mRecyclerView: RecyclerView? = null

    /**
     * Keeps the list by reference; getItemCount and binding read it directly.
     */
    fun setData(avatars: ArrayList<Avatar>?) {
        mAvatars = avatars
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mView = LayoutInflater.from(parent.context).inflate(R.layout.card_avatar, parent, false)
        return AvatarViewHolder(mView!!)
    }

    override fun getItemCount(): Int {
        // A huge count lets the user scroll either way almost without end; a null or empty list
        // yields no items.
        return if (mAvatars != null && !mAvatars!!.isEmpty()) Int.MAX_VALUE else 0
    }

    /**
     * Keeps the RecyclerView for later scrolling and adds the listener that repaints borders after
     * each scroll.
     */
    override fun onAttachedToRecyclerView(attachRecyclerView: RecyclerView) {
        mRecyclerView = attachRecyclerView
        if (mRecyclerView != null) {
            mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            if (mAvatars != null) {
                                // Reduces the virtual position to a list index, e.g. position
                                // 1073741822 with 5 avatars gives index 2.
                                val currentIndex: Int = mFocusedItem % mAvatars!!.size
                                val childCount: Int = if (mRecyclerView != null) mRecyclerView!!.childCount else 0
                                if (childCount > 0) {
                                    for (i in 0 until childCount) {
                                        val child = if (mRecyclerView != null) mRecyclerView!!.getChildAt(i) else null
                                        if (child != null && (mRecyclerView != null && mRecyclerView!!.getChildViewHolder(child) is AvatarViewHolder)) {
                                            val avatarViewHolder = mRecyclerView!!.getChildViewHolder(child) as AvatarViewHolder
                                            // Cards are matched by the image tag set in
                                            // onBindViewHolder, not by position, so every visible
                                            // copy of the focused avatar gets the focused border.
                                            if (avatarViewHolder.mAvatar.tag == mAvatars!![currentIndex].image) {
                                                (avatarViewHolder.mProfileBorder.findViewById<View>(R.id.profile_border) as LinearLayout).background = ContextCompat.getDrawable(avatarViewHolder.mProfileBorder.context,
                                                        R.drawable.profile_focused_indication)
                                            } else {
                                                avatarViewHolder.mProfileBorder.background = ContextCompat.getDrawable(avatarViewHolder.mProfileBorder.context,
                                                        R.drawable.epg_posterframe_background)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Repeats the settling repaint once scrolling fully stops, so borders are
                        // right even without a settling phase.
                        RecyclerView.SCROLL_STATE_IDLE -> if (mAvatars != null) {
                            val currentIndex: Int = mFocusedItem % mAvatars!!.size
                            val childCount: Int = if (mRecyclerView != null) mRecyclerView!!.childCount else 0
                            if (childCount > 0) {
                                for (i in 0 until childCount) {
                                    val child = if (mRecyclerView != null) mRecyclerView!!.getChildAt(i) else null
                                    if (child != null && (mRecyclerView != null && mRecyclerView!!.getChildViewHolder(child) is AvatarViewHolder)) {
                                        val avatarViewHolder = mRecyclerView!!.getChildViewHolder(child) as AvatarViewHolder
                                        if (avatarViewHolder.mAvatar.tag == mAvatars!![currentIndex].image) {
                                            (avatarViewHolder.mProfileBorder.findViewById<View>(R.id.profile_border) as LinearLayout).background = ContextCompat.getDrawable(avatarViewHolder.mProfileBorder.context,
                                                    R.drawable.profile_focused_indication)
                                        } else {
                                            avatarViewHolder.mProfileBorder.background = ContextCompat.getDrawable(avatarViewHolder.mProfileBorder.context,
                                                    R.drawable.epg_posterframe_background)
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            })
        }
    }

    /**
     * Takes an index into the avatar list and turns it into a virtual position near the middle of
     * the endless range, then scrolls there; does nothing for a null or empty list.
     */
    fun setFocusedItemIndex(index: Int) {
        if (mAvatars != null && !mAvatars!!.isEmpty()) {
            // Rounds the midpoint down to a multiple of the list size so the result modulo the
            // size equals index; with 5 avatars, 1073741823 becomes 1073741820 and index 2 gives
            // 1073741822.
            mFocusedItem = Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % mAvatars!!.size + index
            val layoutManager = mRecyclerView!!.layoutManager
            if (layoutManager != null && layoutManager.canScrollHorizontally()) {
                val manager = layoutManager as CenterLayoutManager
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                if (firstVisibleItemPosition >= 0) {
                    // The first visible card supplies the item width used to work out the offset.
                    val viewHolder = mRecyclerView!!.findViewHolderForAdapterPosition(firstVisibleItemPosition)
                    if (viewHolder != null && viewHolder is AvatarViewHolder) {
                        val view = viewHolder.avatarViewHolder
                        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                        // Margins are added on both sides so the span covers the whole decorated
                        // card.
                        val left = manager.getDecoratedLeft(viewHolder.avatarViewHolder) - layoutParams.leftMargin
                        val right = manager.getDecoratedRight(viewHolder.avatarViewHolder) + layoutParams.rightMargin
                        val paddingTopForEachItem: Int
                        run {
                            val paddingLeft = manager.paddingLeft
                            // Offset = centre of the padded layout area minus the centre of the
                            // span between left and right of the first visible item.
                            paddingTopForEachItem = paddingLeft + (manager.width - manager.paddingRight - paddingLeft) / 2 - (left + (right - left) / 2)
                        }
                        (mRecyclerView!!.layoutManager as CenterLayoutManager?)!!.scrollToPositionWithOffset(mFocusedItem, paddingTopForEachItem)
                        // Runs once after the next layout pass, removing itself first, then asks
                        // for a smooth scroll to the same position.
                        val layoutChangeListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                if (mRecyclerView != null) {
                                    val vto = mRecyclerView!!.viewTreeObserver
                                    vto?.removeOnGlobalLayoutListener(this)
                                }
                                if (mRecyclerView != null) {
                                    (mRecyclerView!!.layoutManager as CenterLayoutManager?)!!.smoothScrollToPosition(mRecyclerView!!, null, mFocusedItem)
                                }
                            }
                        }
                        // Added after the jump so it fires on the layout pass that the jump
                        // causes.
                        if (mRecyclerView != null) {
                            val vto = mRecyclerView!!.viewTreeObserver
                            vto?.addOnGlobalLayoutListener(layoutChangeListener)
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mAvatars != null && holder is AvatarViewHolder) {
            // Maps the virtual position to a list index, e.g. position 12 with 5 avatars binds
            // avatar 2.
            val i: Int = position % mAvatars!!.size
            // The tag lets the scroll listener find which avatar a card shows.
            holder.mAvatar.tag = mAvatars!![i].image
            ImageManager.createRequest()
                    .load(mAvatars!![i].image)
                    .errorDrawabe(R.drawable.ic_default_avatar)
                    .recipe(ImageRecipe.AVATAR)
                    .into(holder.mAvatar)

            if (mAvatars != null) {
                // A card is highlighted when it shows the selected avatar, or, with nothing
                // selected yet, the first avatar; binding it also moves mFocusedItem to this
                // position, so the most recently bound matching copy becomes the focused one.
                if (mAvatars!![i] == mSelectedAvatar || mSelectedAvatar == null && i == 0) {
                    mSelectedAvatar = mAvatars!![i]
                    mFocusedItem = position
                    holder.mProfileBorder.findViewById<LinearLayout>(R.id.profile_border).background =
                            ContextCompat.getDrawable(holder.mProfileBorder.context, R.drawable.profile_focused_indication)
                } else {
                    // Unselected cards take their drawable through the application context.
                    holder.mProfileBorder.findViewById<LinearLayout>(R.id.profile_border).background = ContextCompat.getDrawable(ApplicationContextProvider.context!!,
                            R.drawable.posterframe_background)
                }
            }
            // The listener captures this bind's index and position; the scroll it starts repaints
            // the borders once it settles.
            holder.mAvatar.setOnClickListener {
                if (mAvatars != null) {
                    mSelectedAvatar = mAvatars!![i]
                    mFocusedItem = position
                    (mRecyclerView!!.layoutManager as CenterLayoutManager).smoothScrollToPosition(mRecyclerView!!, null, mFocusedItem)
                }
            }
        }
    }

    /**
     * Looks up the card's views once; the border clips its content to its outline.
     */
    inner class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mAvatar: ImageView
        var mProfileBorder: LinearLayout
        var avatarViewHolder: LinearLayout

        init {
            mAvatar = itemView.findViewById(R.id.avatar)
            mProfileBorder = itemView.findViewById(R.id.profile_border)
            avatarViewHolder = itemView.findViewById(R.id.avatar_view_holder)
            mProfileBorder.clipToOutline = true
        }
    }
}
