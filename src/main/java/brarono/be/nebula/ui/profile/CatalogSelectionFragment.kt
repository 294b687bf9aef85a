/*
 * Loads the available catalogs asynchronously when created and shows them as a single list
 * preference whose summary is the chosen catalog. The request's success handler builds parallel
 * name and id arrays, and both success and failure then call update, which inflates the preference
 * screen, fills the list and picks its value. Changes to shared preferences refresh the summary
 * and mSelectedValue, listening starts only after update and stops in onDestroy.
 */
package brarono.be.nebula.ui.profile

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView

import brarono.be.nebula.R

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.profile.CatalogsRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.profile.Catalog

class CatalogSelectionFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
    private var mCatalogs: ArrayList<Catalog>? = null
    /**
     * Display names and ids at matching indexes; both stay null until a request succeeds.
     */
    private var mNameList: Array<CharSequence>? = null
    private var mIdList: Array<CharSequence>? = null
    /**
     * Value chosen in the list; update prefers it over the first catalog.
     */
    var mSelectedValue: String? = null

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // The changed key must belong to a preference on this screen, since the lookup is
        // dereferenced with !!.
        val connectionPref: Preference? = findPreference(key)
        updatePreference(connectionPref!!)
    }

    // Shows the chosen entry as summary and remembers its value
    private fun updatePreference(pref: Preference) {
        // Other preference types are left as they are.
        if (pref is ListPreference) {
            val listPref: ListPreference = pref
            pref.summary = listPref.entry
            mSelectedValue = listPref.value
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CatalogsRequest()
                .onSuccess { catalogs: ArrayList<Catalog>? ->
                    mCatalogs = catalogs
                    val listSize = if (catalogs != null) catalogs.size else 0
                    // Both arrays start filled with "" and have one slot per catalog, or none when
                    // the list is null.
                    mNameList = (Array<CharSequence>(listSize) { "" })
                    mIdList = (Array<CharSequence>(if (catalogs != null) catalogs.size else 0) { "" })
                    val size = if (catalogs != null) catalogs.size else 0
                    if (size > 0) {
                        for (i in 0 until size) {
                            val name = catalogs!![i]?.name
                            // A catalog lacking a name or an id keeps "" in both arrays, so the
                            // list still has one row per catalog.
                            if (name != null && catalogs[i].id != null) {
                                mNameList!![i] = if (catalogs[i].name != null) catalogs[i].name!! else ""
                                mIdList!![i] = if (catalogs[i].id != null) catalogs[i].id!! else ""
                            }
                        }
                    }

                    update()
                }.onFailure(object : ErrorListener() {
                    override fun onError(errorResponse: ErrorResponse) {
                        // Failure still builds the screen, with empty entries because the arrays
                        // were never set.
                        this@CatalogSelectionFragment.update()
                    }
                })
                .execute()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The preference list fills its parent's width and wraps its content's height.
        view?.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onDestroy() {
        preferenceScreen?.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    private fun update() {
        // Inflates the screen each time it is called, once per request outcome.
        addPreferencesFromResource(R.xml.catalog_selection)

        // Set catalog list
        val mgr = preferenceManager
        if (mgr != null) {
            val pref = mgr.findPreference("pref_key_catalog")
            if (pref != null && pref is ListPreference) {
                val listPref = pref

                listPref.entries = mNameList
                listPref.entryValues = mIdList
                listPref.title = TranslationManager.getTranslation("profile_property_catalog")
                // Falls back to the first id when nothing is chosen, e.g. ids ["a", "b"] give "a";
                // with no ids the value is null.
                val selectedValue = if (mSelectedValue != null) mSelectedValue else if (mIdList != null && mIdList!!.size > 0) mIdList!![0].toString() else null
                listPref.value = selectedValue

                updatePreference(pref)
            }
        }

        val screen = preferenceScreen
        if (screen != null) {
            val prefs = screen.sharedPreferences
            // Registered only once the list is filled, so setting its value above does not trigger
            // onSharedPreferenceChanged.
            prefs?.registerOnSharedPreferenceChangeListener(this)
        }
    }
}
