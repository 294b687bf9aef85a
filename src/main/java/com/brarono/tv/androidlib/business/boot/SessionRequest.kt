/*
 * Refreshes the login session: a core session request supplies device, customer, analytics and
 * push-topic data, which is written into user preferences. The session's boxes, plus an NPVR entry
 * when one exists, become STB objects whose settings are fetched in one bundled batch, and the
 * list is stored after the batch finishes. The adult-mode website request and the device profile
 * request then run in turn. Only a successful profile request flags the menu, posts the refresh
 * event and reports success. Session, settings and profile failures go to mErrorListener.
 */
package com.brarono.tv.androidlib.business.boot

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.history.SettingsManager
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.boot.session.LoginSessionStb
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.stb.STBType
import com.brarono.tv.androidlib.event.boot.PushTopicsChangedEvent
import com.brarono.tv.androidlib.event.boot.SessionRefreshEvent
import com.brarono.tv.androidlib.util.AdultManager
import org.greenrobot.eventbus.EventBus

class SessionRequest : BusinessRequest<Any>() {
    companion object {
        /**
         * Compared ignoring case: a setting named alias gives the box name, and stb_recording
         * gives its recording value.
         */
        private var KEY_ALIAS = "alias"
        private var KEY_RECORDING = "stb_recording"
    }

    override fun get() {
        com.brarono.tv.androidlib.core.boot.SessionRequest().run {
            onSuccess { session ->
                UserPreferences.deviceId = session?.device?.id
                UserPreferences.customerId = session?.customer?.id
                LogManager.storeSessionAnalyticSettings(session?.analytics)
                RecordingManager.clearCacheAll()
                UserPreferences.userName = session?.customer?.loginName
                UserPreferences.entitlementId = session?.device?.entitlementId
                UserPreferences.customerFeatures = session?.customer?.features ?: emptyList()
                UserPreferences.pushTopics = session?.pushTopics ?: emptyList()
                // Posted after pushTopics is assigned, so subscribers read the new topics.
                EventBus.getDefault().post(PushTopicsChangedEvent())
                completeStbInfo(
                    session?.stbs,
                    session?.npvr?.id
                )
            }
            onFailure(mErrorListener)
            execute()
        }
    }

    /**
     * Two session boxes and a non-null npvrId give three entries, and the same boxes with no
     * npvrId give two.
     */
    private fun completeStbInfo(stbs: List<LoginSessionStb>?, npvrId: String?) {
        val list: MutableList<STB> = mutableListOf()
        stbs?.forEach {
            list.add(
                STB().also { stb ->
                    stb.id = it.id ?: ""
                    stb.type = STBType.STB
                    stb.platform = it.type
                    stb.entitlementId = it.entitlementId
                    stb.serial = it.serial
                }
            )
        }
        npvrId?.let {
            list.add(
                STB().also { stb ->
                    stb.id = it
                    stb.type = STBType.NPVR
                }
            )
        }
        completeStbInfo(list)
    }

    // Fetches the settings of all STBs together; the STBs are stored once every request has finished
    private fun completeStbInfo(stbs: List<STB>) {
        // Each settings callback changes the same STB objects that are stored later, so storing
        // waits for the batch callback.
        val executor = BundledRequestExecutor()
        stbs.forEach { stb ->
            executor.add(
                SettingsManager.getSettings(stb.id).run {
                    onSuccess { settings ->
                        settings?.forEach {
                            // If a name appears more than once, the last matching setting wins.
                            if (it.name.equals(KEY_ALIAS, true)) {
                                stb.name = it.value
                            } else if (it.name.equals(KEY_RECORDING, true)) {
                                stb.recording = it.value
                            }
                        }
                    }
                    onFailure(mErrorListener)
                }
            )
        }
        // The completion callback is registered before execute(), so it is in place when the batch
        // runs.
        executor.set {
            STBManager.store(stbs)
            completeAdultAndProfileInfo()
        }
        executor.execute()
    }

    /**
     * Public, so the adult and profile step can also run on its own; a null deviceId is passed as
     * an empty string.
     */
    fun completeAdultAndProfileInfo() {
        AdultManager.requestAdultModeWebsite {
            ProfileManager.getDeviceProfile((UserPreferences.deviceId
                ?: ""), { handleSuccess() }, mErrorListener)
        }
    }

    private fun handleSuccess() {
        MenuManager.menuShouldUpdate()
        EventBus.getDefault().post(SessionRefreshEvent())
        // The result type is Any and no value is produced, so success is reported with null.
        mListener?.onSuccess(null)
    }
}
