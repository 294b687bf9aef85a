/*
 * Runs LogManager.saveLogEvents as a WorkManager coroutine job on the IO dispatcher and reports
 * success whenever that call returns.
 */
package com.brarono.tv.androidlib.core.log

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogRequestWorker(appContext: Context, workerParams: WorkerParameters) :
        CoroutineWorker(appContext, workerParams) {

    private val dispatcher = Dispatchers.IO

    override suspend fun doWork(): Result = withContext(dispatcher) {
        LogManager.saveLogEvents()
        return@withContext Result.success()
    }
}
