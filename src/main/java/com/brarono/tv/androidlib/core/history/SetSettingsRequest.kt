package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.business.history.SettingsManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.history.UpdateSetting
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * A request to set the settings for a specific device
 */
class SetSettingsRequest : NetworkRequest<Any>() {

    private var mSetting: SettingsElement? = null
    private var mDevice: String? = null

    private val body: UpdateSetting
        get() {
            val setting = UpdateSetting()
            // Only read after execute() has checked the setting name, so mSetting is set here; its
            // value itself may still be null.
            setting.value = if (mSetting == null) null else mSetting!!.value
            return setting
        }

    /**
     * The setting to set
     * @param setting The setting change
     */
    fun setting(setting: SettingsElement): SetSettingsRequest {
        mSetting = setting
        return this
    }

    /**
     * The device to set the setting to
     * @param device The device
     * @return A set settings request
     */
    fun device(device: String): SetSettingsRequest {
        mDevice = device
        return this
    }

    /**
     * Execute the request. Returns null if the device or the setting name is not present
     * @see setCall
     * @see NetworkManager
     * @see DefaultCallback
     * @see SettingsManager.clearCache
     */
    override fun execute(): NetworkRequest<*>? {
        super.execute()

        // Both the device and the setting name are required. If either is missing, nothing is sent
        // and neither listener is notified.
        if (mDevice == null || mSetting?.name == null) {
            return null
        }

        call = ServiceSupplier.historyService.addSettings(device = mDevice!!, name = mSetting?.name, body = body)
        NetworkManager.enqueue(call, object : DefaultCallback<Any>() {

            // The device's cache is cleared before the success listener runs, so listeners never
            // see stale cached settings for that device.
            override fun onSuccess(response: Any?) {
                // on a successful request, the SettingsManager cache is cleared
                SettingsManager.clearCache(mDevice)

                // A null response is replaced with a plain object so the listener always gets a
                // value.
                successListener?.onSuccess(response ?: Any())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }

        })

        return this
    }

}
