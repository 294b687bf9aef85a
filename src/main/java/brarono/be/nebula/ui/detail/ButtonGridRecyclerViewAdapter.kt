/*
 * Shows the action buttons of a detail card, such as watch, trailer, series, recording actions and
 * bundle, as a RecyclerView list whose rows follow the Button enum order. Callers add or remove
 * buttons and attach the data those buttons need through the addButton overloads, and each
 * overload refreshes the whole list. onBindViewHolder turns an adapter position into a Button by
 * skipping absent ones, then sets up the label, colours, progress state and click action. Clicks
 * either go to the DetailCard or open local dialogs on BraronoTvActivity.mCurrentActivity. Those
 * dialogs send delete requests, and when a subscription cancel fails or cannot be sent, the
 * recordings cache is cleared and RecordingsChanged is posted.
 */
package brarono.be.nebula.ui.detail

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.events.OpenBundleDetailEvent
import brarono.be.nebula.ui.util.AlertDialogHelper

import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.recordings.DeleteRecordingRequest
import com.brarono.tv.androidlib.core.recordings.DeleteSubscriptionRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.Subscription
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged

import java.util.ArrayList
import java.util.HashSet

import org.greenrobot.eventbus.EventBus

/**
 * Stateful adapter: the button set and the attached data fields are read at bind time and again
 * inside click lambdas, so later addButton calls change what earlier-bound buttons do.
 */
class ButtonGridRecyclerViewAdapter(private val mCard: DetailCard) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A set, so adding a button twice still gives one row; getItemCount is its size, and row order
     * comes from Button.value rather than insertion order.
     */
    var mButtons = HashSet<Button>()
    /**
     * Only WATCH, TRAILER and BUNDLE read this set when bound; for any other button, being in it
     * has no visible effect.
     */
    var mButtonsInProgress = HashSet<Button>()
    private var mBoxes: ArrayList<String>? = null
    private var mSubscription: Subscription? = null
    internal var mRecording: Recording? = null
    /**
     * Set by the season/program addButton overload, or copied from mRecording in showDeleteDialog
     * when no subscription was attached.
     */
    private var mSeason: String? = null
    private var mProgram: String? = null
    private var mEpg: TVShowDetail? = null
    private var mVod: VodDetail? = null

    /**
     * The values must stay consecutive from 0, because the position mapping in onBindViewHolder
     * steps pos up one value at a time.
     */
    enum class Button(val value: Int) {
        WATCH(0),
        TRAILER(1),
        SERIES(2),
        CREATERECORDING(3),
        DELETERECORDING(4),
        EDITRECORDING(5),
        BUNDLE(6)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.detail_button, parent, false)
        // Replaces the inflated layout params so each button takes the full width of its cell and
        // wraps its height.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ButtonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mButtons.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ButtonViewHolder) return
        // Map the adapter position to a button value by skipping the buttons that are not shown
        var pos = position
        // Example with mButtons = {TRAILER, DELETERECORDING}: position 0 becomes 1, TRAILER is
        // present, so it binds TRAILER; position 1 becomes 2, then SERIES and CREATERECORDING are
        // absent, giving 4, so it binds DELETERECORDING. The checks must run in value order for
        // this to hold.
        if (!mButtons.contains(Button.WATCH)) pos++
        if (pos >= Button.TRAILER.value && !mButtons.contains(Button.TRAILER)) pos++
        if (pos >= Button.SERIES.value && !mButtons.contains(Button.SERIES)) pos++
        if (pos >= Button.CREATERECORDING.value && !mButtons.contains(Button.CREATERECORDING)) pos++
        if (pos >= Button.DELETERECORDING.value && !mButtons.contains(Button.DELETERECORDING)) pos++
        if (pos >= Button.EDITRECORDING.value && !mButtons.contains(Button.EDITRECORDING)) pos++
        if (pos >= Button.BUNDLE.value && !mButtons.contains(Button.BUNDLE)) pos++
        if (pos == Button.WATCH.value) {
            holder.button.text = TranslationManager.getTranslation("detail_btn_watch_now")
            holder.button.setOnClickListener { mCard.watch() }
            // WATCH is the only button with the primary-colour background and accent text; the
            // others share the plain selector and white text.
            holder.button.background = holder.button.context.resources.getDrawable(R.drawable.detail_button_selector_primary_color)
            ResourceHelper.setTextColor(holder.button, R.color.colorAccent)
            // INVISIBLE rather than GONE keeps the button's space, so the progress bar takes its
            // place without the row changing size.
            holder.button.visibility = if (this.mButtonsInProgress.contains(Button.WATCH)) View.INVISIBLE else View.VISIBLE
            holder.progress.visibility = if (this.mButtonsInProgress.contains(Button.WATCH)) View.VISIBLE else View.INVISIBLE
        } else if (pos == Button.TRAILER.value) {
            holder.button.text = TranslationManager.getTranslation("detail_btn_trailer")
            holder.button.setOnClickListener { mCard.watchTrailer() }
            holder.button.background = holder.button.context.resources.getDrawable(R.drawable.detail_button_selector)
            ResourceHelper.setTextColor(holder.button, R.color.white)
            holder.button.visibility = if (this.mButtonsInProgress.contains(Button.TRAILER)) View.INVISIBLE else View.VISIBLE
            holder.progress.visibility = if (this.mButtonsInProgress.contains(Button.TRAILER)) View.VISIBLE else View.INVISIBLE
        } else if (pos == Button.SERIES.value) {
            holder.button.text = TranslationManager.getTranslation("detail_btn_series")
            holder.button.setOnClickListener { mCard.openSeries() }
            holder.button.background = holder.button.context.resources.getDrawable(R.drawable.detail_button_selector)
            ResourceHelper.setTextColor(holder.button, R.color.white)
            // SERIES, CREATERECORDING, DELETERECORDING and EDITRECORDING always hide the progress
            // bar, whatever mButtonsInProgress holds.
            holder.button.visibility = View.VISIBLE
            holder.progress.visibility = View.GONE
        } else if (pos == Button.CREATERECORDING.value) {
            holder.button.background = holder.button.context.resources.getDrawable(R.drawable.detail_button_selector)
            ResourceHelper.setTextColor(holder.button, R.color.white)
            holder.button.text = TranslationManager.getTranslation("detail_recording_start")
            // mBoxes is null unless an overload that takes boxes was called, or if clear() ran
            // after it.
            holder.button.setOnClickListener { mCard.openCreateRecordingDialog(mBoxes) }
            holder.button.visibility = View.VISIBLE
            holder.progress.visibility = View.GONE
        } else if (pos == Button.DELETERECORDING.value) {
            holder.button.background = holder.button.context.resources.getDrawable(R.drawable.detail_button_selector)
            ResourceHelper.setTextColor(holder.button, R.color.white)
            // The label says cancel when a subscription was attached, and delete otherwise.
            if (mSubscription != null) holder.button.text = TranslationManager.getTranslation("detail_recording_cancel") else holder.button.text = TranslationManager.getTranslation("detail_recording_delete")
            holder.button.setOnClickListener {
                // The subscription is looked up in the RecordingManager cache at click time;
                // mSubscription is not used for this choice.
                val subscription = RecordingManager.findCachedSubscription(mRecording)
                val buttonOK = TranslationManager.getTranslation("popup_btn_ok")
                val buttonCancel = TranslationManager.getTranslation("popup_btn_cancel")
                // A simple yes/no confirm is shown when the recording is already recorded, or when
                // no cached subscription exists for it; otherwise the user picks how much to
                // cancel.
                if (mRecording != null && (mRecording!!.isRecorded || subscription == null)) {
                    AlertDialog.Builder(BraronoTvActivity.mCurrentActivity as Context)
                            .setMessage(TranslationManager.getTranslation("detail_recording_delete_confirm"))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(buttonOK) { _, _ ->
                                if (mRecording != null)
                                    // Only failure is handled here: an error alert appears if the
                                    // current activity still exists and is not finishing.
                                    DeleteRecordingRequest().recording(mRecording!!).onFailure(object : ErrorListener() {
                                        override fun onError(error: ErrorResponse) {
                                            if (BraronoTvActivity.mCurrentActivity != null && !BraronoTvActivity.mCurrentActivity!!.isFinishing) {
                                                AlertDialogHelper.showAlertDialog(BraronoTvActivity.mCurrentActivity as Activity, null, TranslationManager.getTranslation("error_recording_delete_failed"), null)
                                            }
                                        }
                                    }).execute()
                            }
                            .setNegativeButton(buttonCancel, null).show()
                } else {
                    // Also reached when mRecording is null, in which case showDeleteDialog offers
                    // choices based on mSubscription alone.
                    showDeleteDialog()
                }
            }
            holder.button.visibility = View.VISIBLE
            holder.progress.visibility = View.GONE
        } else if (pos == Button.EDITRECORDING.value) {
            holder.button.background = holder.button.context.resources.getDrawable(R.drawable.detail_button_selector)
            ResourceHelper.setTextColor(holder.button, R.color.white)
            holder.button.text = TranslationManager.getTranslation("detail_btn_recording_edit")
            holder.button.setOnClickListener {
                // A subscription is edited when one is attached and there is no recording, or the
                // recording is only planned; otherwise the recording itself is passed, which may
                // be null.
                if (mSubscription != null && (mRecording == null || mRecording!!.isPlanned))
                    mCard.openEditRecordingDialog(mSubscription, mBoxes)
                else
                    mCard.openEditRecordingDialog(mRecording)
            }
            holder.button.background = holder.button.context.resources.getDrawable(R.drawable.detail_button_selector)
            ResourceHelper.setTextColor(holder.button, R.color.white)
            holder.button.visibility = View.VISIBLE
            holder.progress.visibility = View.GONE
        } else if (pos == Button.BUNDLE.value) {
            holder.button.text = TranslationManager.getTranslation("detail_btn_bundle")
            holder.button.setOnClickListener { this.bundleClicked() }
            holder.button.background = holder.button.context.resources.getDrawable(R.drawable.detail_button_selector)
            ResourceHelper.setTextColor(holder.button, R.color.white)
            holder.button.visibility = if (this.mButtonsInProgress.contains(Button.BUNDLE)) View.INVISIBLE else View.VISIBLE
            holder.progress.visibility = if (this.mButtonsInProgress.contains(Button.BUNDLE)) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * With more than one bundle on the VOD, the user picks from a list of bundle titles; with
     * exactly one, its detail is opened at once; with no VOD or no bundles, nothing happens.
     */
    private fun bundleClicked() {
        // The nested ifs give the bundle count, using 0 when mVod or its bundles are null.
        if ((if (this.mVod != null) if (this.mVod!!.bundles != null) this.mVod!!.bundles!!.size else 0 else 0) > 1 && this.mVod != null && this.mVod!!.bundles != null) {
            val vodBundles = this.mVod!!.bundles
            val bundlesCount = vodBundles!!.size
            val builder = AlertDialog.Builder(BraronoTvActivity.mCurrentActivity as Context)
            val items = arrayOfNulls<CharSequence>(bundlesCount)
            builder.setTitle(TranslationManager.getTranslation("detail_btn_bundle"))
            if (bundlesCount > 0) {
                for (i in 0 until bundlesCount)
                    items[i] = vodBundles[i].title
            }
            // which indexes items, and items were filled in the same order as vodBundles, so the
            // chosen title maps back to its bundleId.
            builder.setItems(items) { _, which -> EventBus.getDefault().post(OpenBundleDetailEvent(vodBundles[which].bundleId)) }
            val dialog = builder.create()
            dialog.show()
        } else if ((if (this.mVod != null) if (this.mVod!!.bundles != null) this.mVod!!.bundles!!.size else 0 else 0) == 1 && this.mVod != null && this.mVod!!.bundles != null) {
            EventBus.getDefault().post(OpenBundleDetailEvent(this.mVod!!.bundles!![0].bundleId))
        }

    }

    /**
     * Offers a one to three item list of cancel scopes, then deletes any recording in progress
     * before cancelling the chosen scope.
     */
    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(BraronoTvActivity.mCurrentActivity as Context)
        // This fill-in runs only when no subscription was attached, so values set through
        // addButton are kept; once filled, mSubscription stays set for later clicks.
        if (mSubscription == null && this.mRecording != null) {
            mSubscription = RecordingManager.findCachedSubscription(mRecording)
            mProgram = mRecording?.program
            mSeason = mRecording?.season
        }
        // A subscription with series set gives 3 items (program, season, series); with only season
        // set it gives 2; with neither, or with no subscription, only the program item is shown.
        val numItems = if (mSubscription?.series != null) 3 else if (this.mSubscription?.season != null) 2 else 1
        val items = arrayOfNulls<CharSequence>(numItems)
        items[0] = TranslationManager.getTranslation("detail_recording_cancel_program")
        if (numItems > 1)
            items[1] = TranslationManager.getTranslation("detail_recording_cancel_season")
        if (numItems > 2)
            items[2] = TranslationManager.getTranslation("detail_recording_cancel_series")
        builder.setItems(items, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // A recording that is still recording is deleted first, with its cache kept, and
                // the chosen cancel runs after that request on both success and failure.
                if (mRecording != null && mRecording != null && mRecording!!.isRecording) {
                    DeleteRecordingRequest().keepCache().recording(mRecording!!).onSuccess { cancelSubscription(which) }.onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            if (BraronoTvActivity.mCurrentActivity != null && !BraronoTvActivity.mCurrentActivity!!.isFinishing) {
                                AlertDialogHelper.showAlertDialog(BraronoTvActivity.mCurrentActivity as Activity, null, TranslationManager.getTranslation("error_recording_delete_failed"), null)
                            }
                            cancelSubscription(which)
                        }

                    }).execute()
                    return
                }
                cancelSubscription(which)
            }

            // Item 0 cancels the program, item 1 the season, and any other index the series.
            fun cancelSubscription(which: Int) {
                when (which) {
                    0 -> cancelProgramRecording()
                    1 -> cancelSeasonRecording()
                    else -> cancelSeriesRecording()
                }
            }
        })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Does nothing without a recording and its device; otherwise it clears that device's cached
     * recordings and posts RecordingsChanged so listeners can reload.
     */
    private fun clearRecordingsCache() {
        if (mRecording != null && mRecording!!.device != null) {
            RecordingManager.clearCache(mRecording?.device)
            EventBus.getDefault().post(RecordingsChanged())
        }
    }

    /**
     * Sends a series unsubscribe only when the subscription has a device, a channel and a series;
     * otherwise it just clears the cache. The title is the EPG series title, or null when there is
     * none.
     */
    internal fun cancelSeriesRecording() {
        if (mSubscription != null && mSubscription!!.device != null && mSubscription?.channel != null && mSubscription?.series != null) {
            // The elvis fallbacks never apply here, because the guard above already required these
            // values to be non-null.
            DeleteSubscriptionRequest().device(mSubscription?.device ?: "")
                    .channel(mSubscription?.channel ?: "")
                    .title(if (mEpg?.series != null) mEpg!!.series!!.title else null)
                    .series(mSubscription?.series ?: "")
                    .onFailure(object : ErrorListener() {
                        // Only failure is handled, by clearing the recordings cache; no success
                        // listener is set in this method.
                        override fun onError(error: ErrorResponse) {
                            clearRecordingsCache()
                        }

                    }).execute()
        } else {
            clearRecordingsCache()
        }
    }

    /**
     * The season sent is mSeason, not the subscription's own season, so it requires mSeason to
     * have been set by addButton or by showDeleteDialog.
     */
    internal fun cancelSeasonRecording() {
        if (mSubscription != null && mSeason != null && mSubscription!!.device != null && mSubscription?.channel != null) {
            DeleteSubscriptionRequest().device(mSubscription?.device ?: "")
                    .channel(mSubscription?.channel ?: "")
                    .title(if (mEpg?.season != null) mEpg!!.season!!.title else null)
                    .season(this.mSeason ?: "")
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            clearRecordingsCache()
                        }

                    }).execute()
        } else {
            clearRecordingsCache()
        }
    }

    /**
     * The program sent is mProgram, filled the same way as mSeason; the title comes from the EPG
     * program when there is one.
     */
    internal fun cancelProgramRecording() {
        if (mSubscription != null && mProgram != null && mSubscription!!.device != null && mSubscription?.channel != null) {
            DeleteSubscriptionRequest().device(mSubscription?.device ?: "")
                    .channel(mSubscription?.channel ?: "")
                    .title(if (mEpg?.program != null) mEpg!!.program!!.title else null)
                    .program(mProgram ?: "")
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            clearRecordingsCache()
                        }

                    }).execute()
        } else {
            clearRecordingsCache()
        }
    }

    /**
     * Resets the attached data, but leaves mButtons, mButtonsInProgress and mEpg unchanged and
     * does not refresh the list.
     */
    fun clear() {
        this.mBoxes = null
        this.mSubscription = null
        this.mRecording = null
        this.mSeason = null
        this.mProgram = null
        this.mVod = null
    }

    /**
     * Each addButton overload adds to the set and then calls notifyDataSetChanged, which rebinds
     * every row.
     */
    fun addButton(button: Button) {
        this.mButtons.add(button)
        this.notifyDataSetChanged()
    }

    fun addButton(button: Button, vod: VodDetail) {
        this.mButtons.add(button)
        this.mVod = vod
        this.notifyDataSetChanged()
    }

    fun addButton(button: Button, boxes: ArrayList<String>) {
        this.mButtons.add(button)
        this.mBoxes = boxes
        this.notifyDataSetChanged()
    }

    /**
     * Replaces any subscription and boxes stored by earlier calls.
     */
    fun addButton(button: Button, subscription: Subscription, boxes: ArrayList<String>) {
        this.mButtons.add(button)
        this.mSubscription = subscription
        this.mBoxes = boxes
        this.notifyDataSetChanged()
    }

    fun addButton(button: Button, recording: Recording) {
        this.mButtons.add(button)
        this.mRecording = recording
        this.notifyDataSetChanged()
    }

    /**
     * The nullable arguments overwrite earlier values even when null, so passing a null
     * subscription removes one that was attached before.
     */
    fun addButton(button: Button, season: String?, program: String?, subscription: Subscription?, programDetail: TVShowDetail) {
        this.mButtons.add(button)
        this.mProgram = program
        this.mSeason = season
        this.mEpg = programDetail
        this.mSubscription = subscription
        this.notifyDataSetChanged()
    }

    fun removeButton(button: Button) {
        this.mButtons.remove(button)
        this.notifyDataSetChanged()
    }

    /**
     * Shows the progress bar in place of the button on the next bind; only WATCH, TRAILER and
     * BUNDLE react to it.
     */
    fun setInProgress(button: Button) {
        this.mButtonsInProgress.add(button)
        this.notifyDataSetChanged()
    }

    fun removeInProgress(button: Button) {
        this.mButtonsInProgress.remove(button)
        this.notifyDataSetChanged()
    }

    /**
     * Looks up the button and its progress bar once, so binding does not search the view again.
     */
    class ButtonViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var button: AppCompatButton
        var progress: ProgressBar

        init {
            this.button = v.findViewById(R.id.button) as AppCompatButton
            this.progress = v.findViewById(R.id.button_progress) as ProgressBar
        }
    }
}
