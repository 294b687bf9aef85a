/*
 * Screen for creating a new profile or editing an existing one, in create mode when no Profile
 * arrives in the intent and update mode otherwise. onCreate sets up the name field, then asks
 * ProfileManager for the avatar list; only when that list arrives are the mode's submit action,
 * the catalog selection fragment and the horizontal avatar list built. Submitting sends the name,
 * selected avatar and catalog to ProfileManager, showing a progress view while the request runs.
 * Success posts UpdateProfiles and finishes; failure shows a translated error dialog. While
 * registered with EventBus (onStart to onDestroy), any ProfileSwitchedEvent also closes the
 * screen.
 */
package brarono.be.nebula.ui.profile

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brarono.be.nebula.R
import brarono.be.nebula.databinding.ActivityEditProfileBinding
import brarono.be.nebula.ui.BraronoTvFilterActivity
import brarono.be.nebula.ui.events.UpdateProfiles
import brarono.be.nebula.ui.util.AlertDialogHelper
import brarono.be.nebula.ui.util.CenterLayoutManager
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.androidlib.data.profile.ProfileInformation
import com.brarono.tv.androidlib.event.profile.ProfileSwitchedEvent
import com.brarono.tv.util.log.Log
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditProfileActivity : BraronoTvFilterActivity() {

    companion object {
        private val TAG = EditProfileActivity::class.java.name
        /**
         * Key of the intent extra; despite its name it carries a serialized Profile object, not an
         * id (see onCreate).
         */
        const val PROFILE_ID = "PROFILE_ID"
        const val TITLE = "TITLE"
    }

    /**
     * Set in onCreate; the init helpers return early when it is still null.
     */
    private var binding: ActivityEditProfileBinding? = null
    /**
     * Its mSelectedValue is both preset from the edited profile and read back as the catalog on
     * submit.
     */
    private var mCatalogSelection: CatalogSelectionFragment? = null
    private var mRecyclerView: RecyclerView? = null
    private var mLayoutManager: CenterLayoutManager? = null
    /**
     * Its mSelectedAvatar supplies the avatar id sent on submit.
     */
    private var mAdapter: AvatarAdapter? = null
    /**
     * Null means create mode; otherwise the profile being edited.
     */
    private var mProfile: Profile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the screen enters with the slidein animation.
        overridePendingTransition(R.anim.slidein, R.anim.none)

        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        initLayout()

        binding!!.backButton.setOnClickListener { finish() }

        val actionBar = supportActionBar
        actionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.black)))
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitle(intent.getStringExtra(TITLE))

        // The safe cast yields null when the extra is missing or not a Profile, which puts the
        // screen in create mode.
        mProfile = intent.getSerializableExtra(PROFILE_ID) as? Profile
        loadFragment()
    }

    /**
     * Every menu item, including the home-up arrow, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }

    private fun loadFragment() {
        // The name field's limits are applied before the avatar request, so they hold even if that
        // request never returns.
        initNameInput()
        // The mode's submit action, the catalog fragment and the avatar list are all built only in
        // this success callback; if the request fails none of them appears.
        ProfileManager.getAvatars({ list ->
            if (mProfile == null) {
                initCreateProfile()
            } else {
                initUpdateProfile()
            }
            mCatalogSelection = CatalogSelectionFragment()
            // Preselects the edited profile's catalog; in create mode this is null.
            mCatalogSelection?.mSelectedValue = mProfile?.profile?.catalog
            if (mCatalogSelection != null) {
                // commitAllowingStateLoss avoids the exception a normal commit throws when this
                // asynchronous callback arrives after the activity state was saved.
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.catalog_selection, mCatalogSelection)
                        .commitAllowingStateLoss()
            }
            mRecyclerView = findViewById(R.id.avatar_recycler_view)
            mLayoutManager = CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            mRecyclerView?.layoutManager = mLayoutManager
            mAdapter = AvatarAdapter()
            mAdapter!!.setData(list)
            mRecyclerView?.adapter = mAdapter

            // Once laid out, select and focus the avatar of the edited profile
            val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (mRecyclerView != null) {
                        val viewTreeObserver = mRecyclerView!!.viewTreeObserver
                        // Removing itself makes the selection below run only once, on the first
                        // layout pass.
                        viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                    // Stays 0 when no avatar matches or the list is empty.
                    var selectedIndex = 0
                    val size = if (list != null) list.size else 0
                    if (size > 0) {
                        var i = 0
                        while (true) {
                            // Scans every item without stopping at a match, so if several ids
                            // match, the last one wins. Example: avatars [a, b, c] with the
                            // profile's avatar b gives selectedIndex 1 and mSelectedAvatar b. In
                            // create mode it compares against null, so this loop leaves the
                            // selection alone unless an avatar has a null id.
                            if (list?.get(i)?.id == mProfile?.profile?.avatar) {
                                selectedIndex = i
                                if (mAdapter != null) {
                                    mAdapter!!.mSelectedAvatar = list?.get(i)
                                }
                            }
                            if (i + 1 >= size) {
                                break
                            }
                            i++
                        }
                    }
                    // Focus falls on index 0 when nothing matched.
                    mAdapter?.setFocusedItemIndex(selectedIndex)
                }
            }

            mRecyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }, object : ErrorListener() {
            override fun onError(error: ErrorResponse) {}
        }
        )
    }

    private fun initNameInput() {
        val bnd = binding ?: return
        bnd.nameTitle.text = TranslationManager.getTranslation("profile_property_name")
        // The name length limit comes from global settings and is enforced by the input filter.
        val length = GlobalSettingsManager.maxLengthProfileName
        val fArray = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
        bnd.nameInput.filters = fArray
        bnd.nameInput.maxLines = 1
    }

    private fun initCreateProfile() {
        val bnd = binding ?: return
        bnd.nameInput.hint = TranslationManager.getTranslation("profile_property_name")
        // Puts the cursor at the end of the text; in create mode the field is empty, so at
        // position 0.
        bnd.nameInput.setSelection(bnd.nameInput.text!!.length)
        // The block passed here checks the name and submits a new profile.
        setFilterVisible(TranslationManager.getTranslation("profile_create_btn"), true) {
            // Only an empty name is rejected locally; a whitespace-only name is still sent.
            if (bnd.nameInput.text!!.length > 0) {
                val info = ProfileInformation()
                info.name = bnd.nameInput.text?.toString()
                info.avatar = mAdapter?.mSelectedAvatar?.id
                info.catalog = mCatalogSelection?.mSelectedValue
                // The progress view replaces the button while the request runs, and both callbacks
                // swap them back.
                bnd.filterProgress.visibility = View.VISIBLE
                bnd.filterButton.visibility = View.GONE
                ProfileManager.create(info,
                        {
                            bnd.filterProgress.visibility = View.GONE
                            bnd.filterButton.visibility = View.VISIBLE
                            // Lets other listeners reload their profile lists before this screen
                            // closes.
                            EventBus.getDefault().post(UpdateProfiles())
                            finish()
                        }, object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        bnd.filterProgress.visibility = View.GONE
                        bnd.filterButton.visibility = View.VISIBLE
                        // Looks up a translation for the server's error code, falling back to the
                        // "error_general" key.
                        val translatedError = TranslationManager.getError(error.errorCode, "error_general")
                        AlertDialogHelper.showAlertDialog(
                                this@EditProfileActivity, null, translatedError, null
                        )
                    }
                })
            } else {
                val message = TranslationManager.getError("profile_error_name", "error_general")
                AlertDialogHelper.showAlertDialog(this, null, message, null)
            }
        }
    }

    private fun initUpdateProfile() {
        val bnd = binding ?: return
        // Prefills the current name and places the cursor after it.
        bnd.nameInput.setText(mProfile?.profile?.name)
        bnd.nameInput.setSelection(bnd.nameInput.text!!.length)

        val profile = mProfile
        // The delete button is shown only for non-master profiles, so the master profile cannot be
        // deleted from here.
        if (profile != null && !profile.master) {
            bnd.profileDeleteButton.visibility = View.VISIBLE
            bnd.profileDeleteButton.text = TranslationManager.getTranslation("profile_delete_btn")
            bnd.profileDeleteButton.setOnClickListener {
                AlertDialogHelper.showAlertDialog(this@EditProfileActivity, true, null, TranslationManager.getTranslation("profile_delete_confirm"),
                        object : AlertDialogHelper.OnClickListener {
                            override fun onPositiveClicked() {
                                // Deletion only runs after the confirmation dialog's positive
                                // button; a missing id is sent as an empty string.
                                ProfileManager.delete(mProfile?.id?: "",{
                                    EventBus.getDefault().post(UpdateProfiles())
                                    finish()
                                },object : ErrorListener()
                                {
                                    override fun onError(error: ErrorResponse) {
                                        val translatedError = TranslationManager.getError(error.errorCode, "error_general")
                                        AlertDialogHelper.showAlertDialog(
                                                this@EditProfileActivity, null, translatedError, null
                                        )
                                    }
                                })
                            }

                            override fun onNegativeClicked() {
                                // nothing
                            }
                        })
            }
        }
        // The block passed here checks the name and saves the edited profile.
        setFilterVisible(TranslationManager.getTranslation("profile_save_btn"), true) {
            if (bnd.nameInput.text!!.length > 0) {
                val info = ProfileInformation()
                info.name = bnd.nameInput.text.toString()
                info.avatar = mAdapter?.mSelectedAvatar?.id

                // The menu must be refreshed when the catalog of the active profile changes
                val isCatalogSwitched =
                        mProfile?.profile?.catalog != mCatalogSelection?.mSelectedValue && ProfileManager.selectedProfile?.id == mProfile?.id

                // Example: the active profile's catalog changes from A to B, so isCatalogSwitched
                // is true; editing any other profile, or keeping the same catalog, gives false.
                info.catalog = mCatalogSelection?.mSelectedValue

                bnd.filterProgress.visibility = View.VISIBLE
                bnd.filterButton.visibility = View.GONE
                // A missing profile id is sent as an empty string.
                ProfileManager.update(mProfile?.id ?: "", info,
                        {

                            bnd.filterProgress.visibility = View.GONE
                            bnd.filterButton.visibility = View.VISIBLE

                            if (isCatalogSwitched) {
                                Log.d(TAG, "update the menu as the catalog is switched")
                                // The menu reset happens only after a successful update, never on
                                // error.
                                MenuManager.resetLastMenuUpdate()
                            }

                            EventBus.getDefault().post(UpdateProfiles())
                            finish()
                        }, object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        bnd.filterProgress.visibility = View.GONE
                        bnd.filterButton.visibility = View.VISIBLE
                        val translatedError = TranslationManager.getError(error.errorCode, "error_general")
                        AlertDialogHelper.showAlertDialog(this@EditProfileActivity, null, translatedError, null)
                    }
                })
            } else {
                val message = TranslationManager.getError("profile_error_name", "error_general")
                AlertDialogHelper.showAlertDialog(this, null, message, null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Plays the slideout exit animation whenever the screen pauses, including when it
        // finishes.
        overridePendingTransition(R.anim.none, R.anim.slideout)
    }

    /**
     * Delivered on the main thread; any switch of the active profile closes this screen without
     * saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ProfileSwitchedEvent) {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again after each stop, and EventBus throws if an already registered
        // subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering only here keeps profile-switch events arriving while the screen is stopped but
     * not yet destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
