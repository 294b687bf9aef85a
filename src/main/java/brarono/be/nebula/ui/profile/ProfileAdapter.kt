/*
 * Shows a list of Profile items as a grid of cards: a profile card for each entry that has an
 * image, and an add-profile card for any entry whose image is null. setData stores the list and
 * getItemCount reports its size. onBindViewHolder reads the companion flag editView on every bind,
 * so a caller that changes the flag must call notifyDataSetChanged to refresh the cards. Tapping a
 * profile card switches the active profile through ProfileManager, or opens EditProfileActivity
 * for that profile in edit mode; the add card always opens EditProfileActivity with no extra.
 */
package brarono.be.nebula.ui.profile

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.util.AlertDialogHelper

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.squareup.picasso.Picasso

/**
 * Adapter for showing the profiles.
 */

class ProfileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setData is called; a null list gives zero items, and binding checks each position
     * against the current size.
     */
    private var mProfiles: MutableList<Profile>? = null
    /**
     * Each onCreateViewHolder call overwrites this, so it only ever points at the most recently
     * inflated card.
     */
    private var mView: View? = null

    /**
     * Kept in the companion object, so every adapter instance shares it; click listeners also read
     * it when tapped, not only at bind time.
     */
    companion object {
        //If edit view is used
        var editView: Boolean = false
    }

    fun setData(profiles: ArrayList<Profile>?) {
        // Keeps a reference to the caller's list rather than a copy, so later changes to that list
        // show up on the next bind; callers must notify the adapter afterwards.
        this.mProfiles = profiles
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.mView = LayoutInflater.from(parent.context).inflate(R.layout.card_profile, parent, false)
        return ProfileViewHolder(mView!!)
    }

    override fun getItemCount(): Int {
        return mProfiles?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val profiles = mProfiles
        // If profiles is null, the size falls back to 0 and the check fails for every position, so
        // nothing is bound.
        if (position < (profiles?.size ?: 0) && profiles != null) {
            val profileViewHolder = holder as ProfileViewHolder
            val context = profileViewHolder.mProfileBorder.context
            if (context != null) {
                // A null image marks the add-profile placeholder, such as the empty Profile() that
                // ProfileFragment appends to the list.
                if (profiles[position].image != null) {
                    //Set border and edit image if needed
                    if(profiles[position].id ==  ProfileManager.profileId){
                        // Only the card whose id equals ProfileManager.profileId gets the focused
                        // border; every other card gets the plain frame.
                        profileViewHolder.mProfileBorder.background = ContextCompat.getDrawable(context, R.drawable.profile_focused_indication)
                    } else {
                        profileViewHolder.mProfileBorder.background = ContextCompat.getDrawable(context, R.drawable.posterframe_background)
                    }
                    // Both branches set the visibility explicitly because holders are recycled;
                    // otherwise a reused card would keep the previous row's icon state.
                    if (editView) {
                        profileViewHolder.mProfileEditIcon.visibility = View.VISIBLE
                    } else {
                        profileViewHolder.mProfileEditIcon.visibility = View.GONE
                    }

                    // The image size is reset on every bind because the add-card branch shrinks it
                    // to profile_create_icon; a recycled add card would otherwise keep the small
                    // size.
                    profileViewHolder.mProfileImage.layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.profile_image_width)
                    profileViewHolder.mProfileImage.layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.profile_image_height)

                    // The listener captures this position and list when the card is bound, but
                    // checks editView only when the card is tapped.
                    profileViewHolder.mCard.setOnClickListener {
                        if (!editView) {
                            // A missing device id or profile id is sent as an empty string.
                            ProfileManager.switchProfile(UserPreferences.deviceId ?: "", profiles[position].id ?: "", {

                            }, object : ErrorListener() {
                                override fun onError(error: ErrorResponse) {
                                    val message = TranslationManager.getError(error.errorCode, "error_general")
                                    // The error is turned into a translated message and shown in a
                                    // dialog on the hosting activity, which is cast to
                                    // MainActivity.
                                    AlertDialogHelper.showAlertDialog(context as MainActivity, null, message, null)
                                }
                            })
                        } else {
                            val intent = Intent(context, EditProfileActivity::class.java)
                            // The extra holds the whole Profile object under this key, not just
                            // its id.
                            intent.putExtra("PROFILE_ID", profiles[position])
                            context.startActivity(intent)
                        }
                    }

                    // If the avatar fails to load, ic_default_avatar is shown instead.
                    ImageManager.createRequest()
                            .load(profiles[position].image)
                            .errorDrawabe(R.drawable.ic_default_avatar)
                            .recipe(ImageRecipe.AVATAR)
                            .into(profileViewHolder.mProfileImage)


                    profileViewHolder.mProfileName.text = profiles[position].profile?.name
                } else {
                    profileViewHolder.mCard.setOnClickListener {
                        context.startActivity(Intent(context, EditProfileActivity::class.java))
                    }

                    profileViewHolder.mProfileBorder.background = ContextCompat.getDrawable(context, R.drawable.posterframe_background)
                    profileViewHolder.mProfileEditIcon.visibility = View.GONE
                    // Cancels any Picasso load still pending for this reused ImageView before the
                    // plus icon is set.
                    Picasso.get().cancelRequest(profileViewHolder.mProfileImage)
                    profileViewHolder.mProfileImage.setImageResource(R.drawable.ic_profile_plus)
                    profileViewHolder.mProfileName.text = TranslationManager.getTranslation("profile_new")


                    // These sizes are read through the application context rather than the card's
                    // context; width and height both use profile_create_icon.
                    profileViewHolder.mProfileImage.layoutParams.width = ApplicationContextProvider.context!!.resources.getDimensionPixelSize(R.dimen.profile_create_icon)
                    profileViewHolder.mProfileImage.layoutParams.height = ApplicationContextProvider.context!!.resources.getDimensionPixelSize(R.dimen.profile_create_icon)
                }
            }
        }
    }


    inner class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mProfileImage: ImageView = itemView.findViewById(R.id.profile_image)
        var mProfileName: TextView = itemView.findViewById(R.id.profile_name)
        var mProfileBorder: ConstraintLayout = itemView.findViewById(R.id.profile_border)
        var mProfileEditIcon: ConstraintLayout = itemView.findViewById(R.id.edit_profile_icon)
        var mCard: LinearLayout = itemView.findViewById(R.id.profile_card)

        init {
            // Clips the border's children to its outline, so the image is drawn within the
            // border's background shape.
            mProfileBorder.setClipToOutline(true)
        }

    }
}
