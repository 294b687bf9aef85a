package brarono.be.nebula.ui.detail

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brarono.tv.util.log.Log

/**
 * LinearLayoutManager that survives the RecyclerView "Inconsistency detected" crash. The detail
 * rows are replaced while a layout pass may still run; such a pass is dropped and the next one
 * lays out the new data.
 */
class InconsistencyLinearLayout(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(TAG, "Inconsistency detected in RecyclerView layout")
        }
    }

    companion object {
        private const val TAG = "InconsistencyLinearLayout"
    }
}
