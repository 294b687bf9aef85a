/*
 * Supplies Catalog entries to a list-style AdapterView as simple text rows, colouring the row
 * whose id matches SwitchCatalogFragment.mSelectedCatalog. The activity's inflater is taken once
 * in init, and each row's colour is chosen while getView runs.
 */
package brarono.be.nebula.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import brarono.be.nebula.R

import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.tv.androidlib.data.profile.Catalog

class SwitchCatalogAdapter(mActivity: FragmentActivity, private val mData: List<Catalog>) : BaseAdapter() {

    private var inflater : LayoutInflater

    init {
        inflater = mActivity.layoutInflater
    }

    override fun getCount(): Int {
        return mData.count()
    }

    override fun getItem(position: Int): Catalog {
        return mData[position]
    }

    /**
     * The row position is also used as its id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val catalog = getItem(position)

        // convertView is ignored, so every call inflates a fresh row.
        val view = this.inflater.inflate(R.layout.dialog_simple_list_item, parent,false)
        val textView = view.findViewById<TextView>(android.R.id.text1)

        // The selection is compared on every getView call, so a change to mSelectedCatalog only
        // appears once the list redraws.
        if (catalog.id == SwitchCatalogFragment.mSelectedCatalog) {
            ResourceHelper.setTextColor(textView, R.color.colorAccent)
        } else {
            ResourceHelper.setTextColor(textView, R.color.white)
        }

        textView.text = catalog.name

        return view
    }
}
