/*
 * Hosts a RecordingsPageFragment for the page type and optional recordings folder carried by the
 * intent that createIntent builds. The action bar shows the folder title, and every page except
 * search offers a delete-all action. Confirming it sends a subscription-cancel request on planned
 * pages or a recordings-delete request otherwise, both scoped by the folder's series, device and
 * channel. The activity finishes once the request succeeds or fails. Slide animations are set on
 * entry and on pause.
 */
package brarono.be.nebula.ui.recordings

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import brarono.be.nebula.R
import brarono.be.nebula.ui.BraronoTvFilterActivity
import brarono.be.nebula.ui.util.AlertDialogHelper
import com.brarono.andrometv.view.page.page.recordings.RecordingsPageFragment
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.recordings.DeleteRecordingsRequest
import com.brarono.tv.androidlib.core.recordings.DeleteSubscriptionRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder

class RecordingsActivity : BraronoTvFilterActivity() {

    private var pageType: PageType? = null
    private var folder: RecordingsFolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the slide-in is used as this activity's enter animation.
        overridePendingTransition(R.anim.slidein, R.anim.none)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mystuff)
        // The non-null cast requires the pageType extra to be present, while folder uses a safe
        // cast and stays null when it is absent or of another type.
        pageType = intent.getSerializableExtra("pageType") as PageType
        folder = intent.getSerializableExtra("folder") as? RecordingsFolder


        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null)
        {
            actionBar.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.black)))
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        if (actionBar != null) {
            actionBar.title = folder?.title
        }
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already added, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            loadFragment()
        }


    }

    /**
     * Returns true in both branches, so the menu is shown either way; the search page just gets no
     * items and so no delete-all.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu items for use in the action bar
        if (pageType != PageType.SEARCH_PAGE)
        {
            val inflater = menuInflater
            inflater.inflate(R.menu.menu_recording, menu)
            return true
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.delete_all_recordings -> {
                showDeleteAllRecordingsDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun loadFragment() {
        val myStuffFragment: Fragment = RecordingsPageFragment.Companion.newInstance(pageType, folder)
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
        ft.add(R.id.fragment_container, myStuffFragment, "fragment")
        ft.commit()
    }

    companion object {
        /**
         * The keys must match those read in onCreate, and both values travel as Serializable
         * extras; pageType must be non-null for onCreate's cast to succeed.
         */
        fun createIntent(context: Context, pageType: PageType?, folder: RecordingsFolder?): Intent {
            val intent = Intent(context, RecordingsActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("folder", folder)
            return intent
        }
    }

    override fun onPause()
    {
        super.onPause()
        // Sets the slide-out as this activity's exit animation for whatever transition pauses it,
        // such as finishing after a delete.
        overridePendingTransition(R.anim.none, R.anim.slideout)
    }

    private fun showDeleteAllRecordingsDialog() {
        // The confirmation text and the confirmed action both depend on whether this is the
        // planned page, where the items are subscriptions to cancel rather than recordings to
        // delete.
        AlertDialogHelper.showAlertDialog(this, true, null,
        if(pageType == PageType.RECORDINGS_PLANNED_PAGE)
        {
            TranslationManager.getTranslation("recordings_cancel_all_confirm")
        }
        else
        {
            TranslationManager.getTranslation("recordings_delete_all_confirm")
        },
        object : AlertDialogHelper.OnClickListener {
            override fun onPositiveClicked() {
                if (pageType == PageType.RECORDINGS_PLANNED_PAGE) {
                    deleteAllSubscriptions()
                } else {
                    deleteAllRecordings()
                }
            }

            override fun onNegativeClicked() {}
        })
    }

    private fun deleteAllSubscriptions() {
        // Missing folder fields are sent as empty strings but logged as their raw nullable values;
        // success and failure both log and then close the activity, whatever the outcome.
        DeleteSubscriptionRequest()
                .series(this.folder?.series ?: "")
                .device(this.folder?.device ?: "")
                .channel(this.folder?.channel?: "")
                .title(this.folder?.title?: "")
                .doNotLog(true)
                .onSuccess { aVoid: Any? ->
                    LogManager.logDeleteAllSubscriptions(this.folder?.series, this.folder?.title, this.folder?.channel, this.folder?.device, null)
                    this.finish()
                }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        // The explicit this@RecordingsActivity is needed because a plain this
                        // inside the object expression refers to the ErrorListener.
                        LogManager.logDeleteAllSubscriptions(this@RecordingsActivity.folder?.series, this@RecordingsActivity.folder?.title, this@RecordingsActivity.folder?.channel, this@RecordingsActivity.folder?.device, error)
                        this@RecordingsActivity.finish()
                    }
                })
                .execute()
    }

    private fun deleteAllRecordings() {
        // Same shape as deleteAllSubscriptions, but the request carries no title and no doNotLog
        // flag, although the title is still passed to the log.
        DeleteRecordingsRequest()
                .series(this.folder?.series ?: "")
                .device(this.folder?.device ?: "")
                .channel(this.folder?.channel ?: "")
                .onSuccess { aVoid: Any? ->
                    LogManager.logDeleteAllRecordings(this.folder?.series, this.folder?.title, this.folder?.channel, this.folder?.device, null)
                    this.finish()
                }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        LogManager.logDeleteAllRecordings(this@RecordingsActivity.folder?.series, this@RecordingsActivity.folder?.title, this@RecordingsActivity.folder?.channel, this@RecordingsActivity.folder?.device, error)
                        this@RecordingsActivity.finish()
                    }
                })
                .execute()
    }

}
