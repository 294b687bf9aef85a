/*
 * Lists the anonymous catalogs held by ProfileManager and switches the selected one when an item
 * is tapped. onCreateView inflates the layout, seeds the shared companion selection from
 * ProfileManager.catalogId the first time, and builds the list. A tap updates the profile, records
 * the id and posts ProfileSwitchedEvent. The fragment listens for that same event from onResume
 * until onDestroyView, so any switch, its own included, rebuilds the list with a fresh adapter.
 */
package brarono.be.nebula.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import brarono.be.nebula.R
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.data.profile.Catalog
import com.brarono.tv.androidlib.event.profile.ProfileSwitchedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SwitchCatalogFragment : Fragment() {

    private var mList: ListView? = null
    private var mView: View? = null
    /**
     * Assigned only inside createList, and only once an activity is attached; reading it before
     * then throws.
     */
    lateinit var content: List<Catalog>
    companion object {
        private const val KEY_CATALOGS = "KEY_CATALOGS"
        // Lives in the companion, so every instance shares it and it outlives the fragment; once
        // set, onCreateView no longer copies it from ProfileManager.
        var mSelectedCatalog: String? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        mView = inflater.inflate(R.layout.switch_catalog_fragment, container, false)
        if (mSelectedCatalog == null)
        {
            mSelectedCatalog = ProfileManager.catalogId
        }
        mList = mView?.findViewById(R.id.filter_content_list)

        createList()
        return mView
    }

    private fun createList()
    {
        val context: FragmentActivity? = activity;
        if (context != null)
        {
            // A null catalog list counts as empty, and then no adapter or click listener is set,
            // so a rebuild leaves the previous adapter in place.
            this.content = ProfileManager.anonymousCatalogs ?: emptyList();
            if (this.content.isNotEmpty())
            {
                val adapter = SwitchCatalogAdapter(context, this.content)
                mList?.adapter = adapter
                mList?.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>, _: View, position: Int, _: Long ->
                    if (parent.getItemAtPosition(position) is Catalog) {
                        MenuManager.resetLastMenuUpdate()
                        val catalog = parent.getItemAtPosition(position) as Catalog
                        ProfileManager.updateSelectedAnonymousProfile(
                                catalog.id,
                                catalog.name,
                                catalog.avatar)
                        mSelectedCatalog = catalog.id

                        // Delivered on the main thread to every registered subscriber, this
                        // fragment included, whose onMessageEvent calls createList again.
                        org.greenrobot.eventbus.EventBus.getDefault().post(ProfileSwitchedEvent())
                    }
                }
            }
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ProfileSwitchedEvent) {
        createList()
    }

}
