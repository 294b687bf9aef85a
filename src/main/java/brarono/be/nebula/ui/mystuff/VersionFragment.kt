package brarono.be.nebula.ui.mystuff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import brarono.be.nebula.databinding.VersionFragmentBinding
import brarono.be.nebula.ui.MainActivity

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.util.ApplicationInfoUtil

/**
 * Client area page: shows the installed app version, the backend environment the app runs
 * against and the name of the logged-in user.
 */
class VersionFragment : Fragment() {

    private var binding: VersionFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bnd = VersionFragmentBinding.inflate(inflater, container, false)
        binding = bnd

        // The version comes from the installed package, so it matches what the store shows.
        bnd.versionName.text = context?.let { ApplicationInfoUtil.getApplicationVersion(it) } ?: ""
        bnd.environmentName.text = LibrarySettings.environment.value
        // Empty when nobody is logged in.
        bnd.userName.text = UserPreferences.userName ?: ""

        (activity as? MainActivity)?.apply {
            hideLoadingIndicator()
            setFilterVisible(false)
        }
        return bnd.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
