/*
 * Builds a screen that shows a translated error message and a reload button, or hides both when no
 * error code was given. newInstance puts the optional code into the arguments bundle and keeps the
 * click listener in a field. onCreateView then reads the code back, sets the text and visibility,
 * and wires the listener to the button. It also tells the hosting MainActivity to hide its loading
 * indicator and filter.
 */
package brarono.be.nebula.ui.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import brarono.be.nebula.R
import brarono.be.nebula.ui.MainActivity

import com.brarono.tv.androidlib.core.util.TranslationManager

class ErrorFragment : Fragment() {

    private var errorView: TextView? = null
    private var errorButton: AppCompatButton? = null
    private var retryButtonListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.error_fragment, container, false)

        errorView = view?.findViewById(R.id.error)
        errorButton = view?.findViewById(R.id.error_button)

        // The run branch fires only when there are no arguments or no ERROR_CODE key. A non-String
        // value makes let return Unit, so it skips both branches and leaves the layout's text as
        // it is.
        arguments?.get(ERROR_CODE)?.let {
            if (it is String) {
                errorView?.text = TranslationManager.getError(it, "error_general")
                errorView?.visibility = View.VISIBLE
            }
        } ?: run {
            errorView?.text = ""
            errorView?.visibility = View.GONE
        }

        // The button is shown only when a message was set, so with no code it keeps its layout
        // default.
        if (errorView?.text?.isNotEmpty() == true) {
            errorButton?.visibility = View.VISIBLE
            errorButton?.text = TranslationManager.getTranslation("menu_reload_button_title")
            errorButton?.setOnClickListener(retryButtonListener)
        }

        (activity as? MainActivity)?.apply {
            hideLoadingIndicator()
            setFilterVisible(false)
        }
        return view
    }

    companion object {

        const val ERROR_CODE = "ERROR_CODE"

        /**
         * Omitting errorCode leaves the bundle empty, which takes the hidden-message path in
         * onCreateView.
         */
        fun newInstance(errorCode: String? = null, clickListener: View.OnClickListener? = null): ErrorFragment {

            val fragment = ErrorFragment()
            fragment.retryButtonListener = clickListener
            val data = Bundle()

            errorCode?.let { data.putString(ERROR_CODE, it) }

            fragment.arguments = data
            return fragment
        }
    }
}
