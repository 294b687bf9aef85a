package brarono.be.nebula.ui.profile

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.ui.BraronoTvFilterActivity
import brarono.be.nebula.ui.component.RecyclerViewFragment

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.util.log.Log

import org.greenrobot.eventbus.EventBus

/**
 * Fragment for managing the profiles.
 *
 * Will show the user all his profiles and give him the option to create a new one or to manage his already existing ones.
 */

class ProfileFragment : RecyclerViewFragment() {
    /**
     * Null means the next loadData builds a new adapter instead of refreshing the existing one.
     */
    private var mGridAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        keepSubscribedOnStop = true
        mRemovePadding = true
        mLayout = R.layout.fragment_centered_recyclerview

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters only when registered, so an unregister call is never made for a subscriber
        // that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun initData() {
        if (activity != null && activity is BraronoTvFilterActivity) {
            //Add toolbar button for editing
            if (!ProfileAdapter.editView) {
                (activity as BraronoTvFilterActivity).setFilterVisible(TranslationManager.getTranslation("profiles_manage"), true, onClickListenerManage)
            } else {
                //Add text for stopping editing
                (activity as BraronoTvFilterActivity).setFilterVisible(TranslationManager.getTranslation("profile_done_btn"), true, onClickListenerDone)
            }
        }
        // Runs on every initData, so resume and configuration changes always refetch the profiles.
        loadData()
    }

    //Load the profiles for the app
    private fun loadData() {
        // The result may be null. Then the create card is not added.
        ProfileManager.allProfiles({ result ->
            if (activity != null) {
                //If we don't have the max number of profiles and we have content for the profile page
                if ((result?.size ?: 0) < GlobalSettingsManager.maxAllowedProfiles && result != null) {
                    //Add a new profile card for creating profile
                    result.add(Profile())
                }

                // The layout manager is rebuilt even when reusing the adapter, because the column
                // count depends on the item count.
                if (mGridAdapter != null) {
                    // Columns are capped by the item count. For example, 4 columns with 2 profiles
                    // plus the create card gives 3 columns.
                    val layoutManager = GridLayoutManager(activity, Math.min(resources.getInteger(R.integer.profile_grid_columns), result?.size ?: 0).coerceAtLeast(1))
                    mRecyclerView.layoutManager = layoutManager

                    (mGridAdapter as ProfileAdapter).setData(result)
                    mGridAdapter?.notifyDataSetChanged()
                } else {
                    val layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.profile_grid_columns).coerceAtMost(result?.size ?: 0).coerceAtLeast(1))
                    mRecyclerView.layoutManager = layoutManager

                    mGridAdapter = ProfileAdapter().also {
                        it.setData(result)
                    }
                    mRecyclerView?.adapter = mGridAdapter
                }

            }

        }, object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                Log.d("test", "failed")
            }
        })
    }

    //Setup the button to remove the edit screen
    private val onClickListenerDone: View.OnClickListener = View.OnClickListener {
        // Set the flag before notifying so the re-bind sees the new mode. The toolbar button then
        // swaps back to "manage".
        ProfileAdapter.editView = false
        mGridAdapter?.notifyDataSetChanged()
        if (activity != null && activity is BraronoTvFilterActivity) {
            (activity as BraronoTvFilterActivity).setFilterVisible(TranslationManager.getTranslation("profiles_manage"), true, onClickListenerManage)
        }
    }

    //Setup for the edit screen
    private val onClickListenerManage = View.OnClickListener {
        // Mirror of the done handler: enable edit mode, re-bind, and show the "done" button.
        ProfileAdapter.editView = true
        mGridAdapter?.notifyDataSetChanged()
        if (activity != null && activity is BraronoTvFilterActivity) {
            (activity as BraronoTvFilterActivity).setFilterVisible(TranslationManager.getTranslation("profile_done_btn"), true, onClickListenerDone)
        }
    }

    //Rebuild the grid when the configuration changes
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Dropping the adapter forces a new grid using the column count for the new configuration.
        mGridAdapter = null
        initData()
    }

    //When we return to the page, reload the page
    override fun onResume() {
        super.onResume()
        // Reloads on return so changes made in EditProfileActivity appear.
        mGridAdapter = null
        initData()
    }
}
