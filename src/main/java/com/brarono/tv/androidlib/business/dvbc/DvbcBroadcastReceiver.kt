/*
 * Handles tuner broadcasts: signal status JSON is only logged, while scan result JSON is parsed
 * into DvbcScanProgress and passed to progressListener. At 100 it starts a coroutine that polls a
 * fixed input for channels. When some appear, the coroutine records scan success and refreshes
 * TVChannelManager. Each scan result cancels any pending poll first, so only a poll started by the
 * latest 100 continues.
 */
package com.brarono.tv.androidlib.business.dvbc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.tv.TvInputManager
import android.os.Build

import com.brarono.tv.androidlib.business.dvbc.extensions.sdmc.fromSdmcJsonProgress
import com.brarono.tv.androidlib.core.settings.DvbcSharedPreferences
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.util.log.Log

import kotlinx.coroutines.delay
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DvbcBroadcastReceiver : BroadcastReceiver() {

    private val TAG = javaClass.simpleName

    /**
     * Set by DvbcBroadcastScanner to feed its LiveData; it is invoked only with a non-null
     * progress.
     */
    var progressListener: ((DvbcScanProgress) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {

        Log.d(
            TAG,
            "Action: ${intent.action}\n" +
                    "URI: ${intent.toUri(Intent.URI_INTENT_SCHEME)}\n"
        )

        when (intent.action) {
            "SDMC.DVB.Broadcast.RESPONSE_TUNER_SIGNAL_STATUS" -> handleSignalStatus(intent)
            "SDMC.DVB.Broadcast.RESPONSE_SCAN_RESULT" -> handleScanResult(intent, context)
            else -> Log.d(TAG, "Unhandled action ${intent.action}")
        }
    }

    private fun handleSignalStatus(intent: Intent) {
        val progressJson = intent.getStringExtra("EXTRA_SIGNAL_STATUS_JSON")
        Log.d(TAG, "Signal status $progressJson")
    }

    private fun handleScanResult(intent: Intent, context: Context) {
        val progressJson = intent.getStringExtra("EXTRA_SCAN_RESULT_JSON")
        val progress = progressJson?.let { DvbcScanProgress.fromSdmcJsonProgress(progressJson) }
        Log.d(TAG, "Scan progress $progress")
        // This runs before the progress is checked, so even a result that yields no progress stops
        // a poll begun by an earlier 100.
        stopSuccessCheck()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val manager = context.getSystemService(Context.TV_INPUT_SERVICE) as TvInputManager

            manager.tvInputList.forEach {
                Log.d(TAG, "Input ${it.id}")
            }

            // A null progress returns here without calling the listener; below Lollipop the whole
            // block is skipped. For example, 40 only updates the listener, while 100 also starts
            // the poll.
            val currentProgress = progress?.progress ?: return
            progressListener?.invoke(progress)

            if (currentProgress == 100) {
                startSuccessCheck(context)
            }
        }
    }

    private var successCheckJob: Job? = null

    // Polls for scanned channels every 5 seconds, at most 12 times
    private suspend fun checkSuccess(context: Context) {
        // Each check waits 5 s first, so channels are found after 5 to 60 s or not at all; a null
        // list and an empty list both count as no channels.
        repeat(12) {
            delay(5000L)
            val channels = DvbcHelper.getChannels(
                context, "com" +
                        ".android.dtv/com.sdmc.dtv.tvinput.service.DTVInputService/HW19"
            )
            Log.d(TAG, "Channels after scan: ${channels?.size}")
            if (!channels.isNullOrEmpty()) {
                // Once this is set, later DvbcBroadcastScanner.scan calls return early.
                DvbcSharedPreferences.dvbcScanSuccess = true
                TVChannelManager.refreshChannels()
                successCheckJob = null
                return
            }
        }
        successCheckJob = null
    }

    private fun startSuccessCheck(context: Context) {
        // Cancelled first so an earlier poll does not keep running beside the new one.
        successCheckJob?.cancel()
        successCheckJob = GlobalScope.launch {
            checkSuccess(context)
        }
    }

    private fun stopSuccessCheck() {
        successCheckJob?.cancel()
        successCheckJob = null
    }
}
