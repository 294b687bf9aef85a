/*
 * Starts a channel scan by broadcast and exposes its state as LiveData. init() registers one
 * DvbcBroadcastReceiver whose progress callback feeds updateScanStatus, so init() must run before
 * scan() for progress to be observed. scan() posts a scanning status and sends the quick-scan
 * request. It does neither if the environment has no scan JSON or an earlier scan already found
 * channels.
 */
package com.brarono.tv.androidlib.business.dvbc

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brarono.tv.androidlib.core.settings.DvbcSharedPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.util.log.Log

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DvbcBroadcastScanner {

    /**
     * first is true only in the initial value; every status posted later has it false, which lets
     * observers tell that nothing has happened yet.
     */
    data class ScanStatus(var isScanning: Boolean = false, var progress: DvbcScanProgress? = null, var first: Boolean = false)

    private val _scanStatus = MutableLiveData<ScanStatus>(ScanStatus(first = true))

    val scanStatus: LiveData<ScanStatus>
        get() = _scanStatus

    private val TAG = javaClass.simpleName

    private val isReceiverRegistered = AtomicBoolean(false)

    private fun registerReceiver(ctx: Context) {
                                  // getAndSet checks and marks in one atomic step, so repeated or
                                  // concurrent init calls register at most one receiver.
                                  if (!isReceiverRegistered.getAndSet(true)) {
            Log.d(TAG, "Registering $TAG")
            val applicationContext = ctx.applicationContext
                                      val receiver = DvbcBroadcastReceiver()
            receiver.progressListener = { updateScanStatus(it) }
            // The receiver acts only on scan result and signal status; the other two actions just
            // reach its logging branch.
            applicationContext.registerReceiver(receiver, IntentFilter().apply {
                addAction("SDMC.DVB.Broadcast.RESPONSE_SATELLITE_LIST")
                addAction("SDMC.DVB.Broadcast.RESPONSE_TRANSPONDER_LIST")
                addAction("SDMC.DVB.Broadcast.RESPONSE_TUNER_SIGNAL_STATUS")
                addAction("SDMC.DVB.Broadcast.RESPONSE_SCAN_RESULT")
            })
        } else {
            Log.d(TAG, "$TAG was already registered")
        }
    }

    internal fun updateScanStatus(progress: DvbcScanProgress) {
        // At 100 an idle status is posted right after this one; since LiveData keeps only the
        // latest pending posted value, observers may see just the idle status.
        _scanStatus.postValue(
            ScanStatus(
                isScanning = true,
                progress = progress,
                first = false
            )
        )
        if (progress.progress == 100) {
            GlobalScope.launch {
                _scanStatus.postValue(ScanStatus(isScanning = false))
            }
        }
    }


    fun init(ctx: Context) {
        registerReceiver(ctx)
    }

    fun tunerStatus(ctx: Context) {
        Log.d(TAG, "Sending tuner broadcast")

        val intent = Intent().apply {
            action = "SDMC.DVB.Broadcast.REQUEST_TUNER_SIGNAL_STATUS"
        }

        ctx.sendBroadcast(intent)
    }

    fun scan(ctx: Context, environment: Environment) {
        val scanJson = GlobalSettingsManager.getDvbcSingleScanJson(environment)
        Log.d(TAG, "Sending scan broadcast on $scanJson")

        // This is checked after logging, so a missing config is logged as null before returning.
        if (scanJson == null) {
            return
        }

        if (DvbcSharedPreferences.dvbcScanSuccess) {
            Log.d(TAG, "Scan already performed")
            return
        }

        // Posted before the broadcast so observers see scanning at once, with a default
        // DvbcScanProgress until the receiver reports.
        _scanStatus.postValue(
            ScanStatus(
                isScanning = true,
                progress = DvbcScanProgress(),
                first = false
            )
        )

        val intent = Intent().apply {
            putExtra("EXTRA_QUICK_SCAN_JSON", scanJson)
            action = "SDMC.DVB.Broadcast.REQUEST_DVB_START_QUICK_SCAN"
        }

        ctx.sendBroadcast(intent)
    }
}
