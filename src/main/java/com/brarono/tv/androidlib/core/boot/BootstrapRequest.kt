/*
 * Loads the bootstrap configuration for LibrarySettings.platform and applies it to the global
 * managers before the success listener runs. The applying step lives in the companion's
 * storeResponse, so other internal code can apply a bootstrap response without running this
 * request. A null response body changes nothing and reaches the listener as an empty
 * BootstrapResponse.
 */
package com.brarono.tv.androidlib.core.boot

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.boot.BootstrapResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * This request handles a bootstrap request.
 */
class BootstrapRequest : NetworkRequest<BootstrapResponse>() {

    override fun execute(): NetworkRequest<BootstrapResponse> {
        super.execute()

        call = ServiceSupplier.apiService.getBootstrap(LibrarySettings.platform)
        NetworkManager.enqueue(call, object : DefaultCallback<BootstrapResponse>() {
            override fun onSuccess(response: BootstrapResponse?) {
                // Storing before notifying means the listener already sees the new translations,
                // settings and anonymous profile config.
                storeResponse(response)
                successListener?.onSuccess(response ?: BootstrapResponse())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }

    companion object {

        /**
         * Used by internal functions to store the response.
         */
        internal fun storeResponse(response: BootstrapResponse?) {
            // A null response returns early, so LogManager is not started and bootstrap observers
            // are not notified.
            response ?: return
            TranslationManager.mLocale = response.locale
            TranslationManager.setTranslations(response.appTranslations)
            TranslationManager.setGenres(response.genreTranslations)
            GlobalSettingsManager.set(response.globalSettings)
            ProfileManager.setAnonymousConfig(response.anonymousConfig)

            // These two calls come last, after every manager has received the new values, so
            // anything they trigger reads the updated state. Each stored response runs both calls
            // again.
            LogManager.startWorking()
            BootstrapUpdateList.bootstrapUpdated()
        }
    }
}
