package com.brarono.tv.androidlib.business.boot

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.boot.AuthTokenRequest
import com.brarono.tv.androidlib.core.boot.RegisterRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.SharedPreferencesProvider
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.asset.GrantType
import com.brarono.tv.util.log.Log
import java.security.SecureRandom
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Drives the chain bootstrap, then refresh or register, then token and session, moving through
 * State and retrying with a randomized exponential backoff until handleSuccess sets END.
 */
class Provision
/**
 * Provisions the client: bootstrap, registration, token refresh and session, retrying with an exponential backoff
 */
: BusinessRequest<Any>() {

    //region Fields
    private val clientId: String?
        get() = LibrarySettings.clientId

    private val clientSecret: String?
        get() = LibrarySettings.clientSecret

    // Settings are in seconds and converted to milliseconds; for example, 2 becomes 2000.
    private val startWaitInterval: Float
        get() = GlobalSettingsManager.rediscoveryWaitMinSeconds * 1000

    private val exponentialFactorInterval: Float
        get() = GlobalSettingsManager.rediscoveryWaitExponentialFactorInterval

    private val exponentialFactorIntervalRandom: Float
        get() = GlobalSettingsManager.rediscoveryWaitExponentialFactorIntervalRandom

    private val maxIntervalMilliSeconds: Float
        get() = GlobalSettingsManager.rediscoveryWaitMaxIntervalSeconds * 1000

    private val maxIntervalMilliSecondsRandom: Float
        get() = GlobalSettingsManager.rediscoveryWaitMaxIntervalRandomSeconds * 1000

    // Zero means no wait has been computed yet, so the next incrementInterval starts from
    // startWaitInterval.
    private var currentInterval: Float = 0.toFloat()
    // Only ever set to true here, so once registration has been tried, a later refresh failure is
    // reported instead of registering again.
    private var hasStartedRegistering: Boolean = false

    private var timer: Timer? = null

    private val GRANT_TYPE = GrantType.REFRESH

    private var state = State.INITIAL

    val observer: ProvisionObserver = ProvisionObserver()
    /**
     * Key that describes the last provisioning error.
     */
    var errorKey: AtomicReference<String> = AtomicReference("popup_error_provision_general")
    private var shouldRetryDiscovery = true
    /**
     * Factor by which the backoff interval grows; randomized on every reset.
     */
    private var currentExponentialFactor: Float = generateExponentialFactor()
    //endregion

    //region Getter Setter
    /**
     * The current state of the business logic
     *
     */
    enum class State {
        /**
         * The state before provisioning has been started.
         */
        INITIAL,
        /**
         * This state is reached after an error; a retry is scheduled.
         */
        BACKOFF,
        /**
         * This is the state where the provisioning process is actually running
         */
        PROVISIONING,
        /**
         * This is the final state of the provisioning process.
         */
        END
    }
    //endregion

    //region Public methods
    @Synchronized
    override fun failureListener(errorListener: ErrorListener): BusinessRequest<Any> {
        // Each call adds another observer listener; earlier ones are not replaced.
        observer.add(object : ProvisionObserver.Listener {
            override fun onError(error: ErrorResponse) {
                super.onError(error)
                errorListener.onError(error)
            }
        })
        return this
    }

    /**
     * Sets the response listener for response thrown by this Request.
     * @param listener    Listener for response thrown by this Request.
     * @return  The Request itself
     */
    @Synchronized
    override fun responseListener(listener: ResponseListener<Any>?): BusinessRequest<Any> {
        observer.add((object : ProvisionObserver.Listener {
            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
                listener?.onSuccess(response)
            }
        }))
        return this
    }

    // The observer becomes the base listener pair, so mListener and mErrorListener fan out to
    // every listener added through the observer.
    init {
        super.responseListener(observer)
        super.failureListener(observer)
    }

    /**
     * Sets the current state.
     * @param state the state
     */
    @Synchronized
    private fun setState(state: State) {
        this.state = state
    }

    /**
     * Set if bootstrap shall retry discovery of server after first failure.
     *
     * @param shouldRetry if bootstrap should try again after first failed attempt.
     */
    @Synchronized
    fun setShouldRetryDiscovery(shouldRetry: Boolean): Provision = apply {
        shouldRetryDiscovery = shouldRetry
    }

    /**
     * Will start the provision class
     */
    public override fun get() = startProvisioning()

    /**
     * Resets the provisioning on network change.
     */
    @Synchronized
    fun networkChanged() {
        Log.d(TAG, "Reset Provisioning, network has been changed")
        // A network change only matters while a chain is running; otherwise the reset is skipped.
        if (!isProvisioning.get()) {
            return
        }

        // Drops any pending retry, then restarts the backoff from its start value with a fresh
        // factor.
        cancelTimer()
        resetInterval()
        startProvisioning()
    }

    /**
     * Provisions the current client
     */
    @Synchronized
    private fun startProvisioning() {
        // Ignored while PROVISIONING or after END, so repeated get() calls do not start parallel
        // chains.
        if (state != State.PROVISIONING && state != State.END) {
            isProvisioning.set(true)
            cancelTimer()
            bootstrap()
            // Written only on the first start, so it keeps the original start time across retries
            // until handleSuccess clears it to 0.
            if (startTime == 0L)
                startTime = DateUtil.currentTimeMillis()
        }
    }
    //endregion

    //region Private methods

    /**
     * Attempts to boot the client
     */
    private fun bootstrap() {
        setState(State.PROVISIONING)

        Log.d(TAG, "attempting bootstrap")

        Bootstrap()
                .setShouldRetryDiscovery(shouldRetryDiscovery)
                .failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        Log.d(TAG, "bootstrap failed")
                        handleError(error)
                    }
                })
                .responseListener { o ->
                    Log.d(TAG, "bootstrap succeeded")

                    val sessionId = UserPreferences.sessionId
                    val refreshToken = UserPreferences.refreshToken

                    // Checked in this order: a missing base URL is a failure even when tokens
                    // exist, and a stored session is only reused together with a refresh token.
                    if (LibrarySettings.baseUrl == null) { //there is no url, this is a failed attempt.
                        handleError(ErrorResponse())
                    } else if (sessionId != null && refreshToken != null) { // session and refresh token exist
                        handleSuccess(o)
                    } else if (refreshToken != null) { // no session, but a refresh token exists
                        refresh(refreshToken)
                    } else if (!register()) { // no refresh token, the device has to be registered
                        handleError(ErrorResponse())
                    }
                }
                .get()
    }

    /**
     * Attempts to register the client
     *
     * @return Whether the register request could be started.
     */
    private fun register(): Boolean {
        hasStartedRegistering = true

        // Serial, model, chipId and uniqueId are all required. Any missing one returns false
        // before a request is sent, yet hasStartedRegistering is already true.
        val serial = DeviceProperties.run { serial.getLowerCase() } ?: return false // failed, need serial
        val modelInfo = DeviceProperties.model
        val model = modelInfo?.let{ DeviceProperties.getCorrectFormatModel(it) }
        if (model == null)
            return false // failed, need model
        val chipId = DeviceProperties.run { chipId.getLowerCase() } ?: return false // failed, need chipId
        val uniqueId = DeviceProperties.uniqueId ?: return false // failed, need uniqueId
        val hash = DeviceProperties.getHash(model, serial, chipId, uniqueId, clientId)

        Log.d(TAG, "attempting register")

        RegisterRequest()
                .chipId(chipId)
                .model(model)
                .clientId(clientId)
                .hash(hash)
                .serial(serial)
                .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    handleError(error)
                }
            })
                .onSuccess { response ->
                if (clientSecret.isNullOrEmpty()) {
                    handleError(ErrorResponse())
                } else {
                    // The token returned by registration is used as the refresh token.
                    refresh(response?.token)
                }
            }
                .execute()

        return true
    }

    /**
     * Attempts to refresh the auth token
     */
    private fun refresh(refreshToken: String?) {

        Log.d(TAG, "attempting refresh")

        // Stored before the request, so a later bootstrap finds it; refreshFailed clears it again.
        UserPreferences.refreshToken = refreshToken

        AuthTokenRequest()
                .clientId(clientId)
                .clientSecret(clientSecret)
                .grantType(GRANT_TYPE)
                .refreshToken(refreshToken)
                .onSuccess {
                    // The session is only requested after the token request succeeds.
                    SessionRequest()
                            .failureListener(object : ErrorListener() {
                                override fun onError(error: ErrorResponse) {
                                    handleError(error)
                                }
                            })
                            .responseListener { o -> handleSuccess(o) }
                            .get()
                }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        refreshFailed(error)
                    }
                })
                .execute()
    }

    /**
     * Handles a failure of the AuthTokenRequest
     *
     * @param response The response from the server with a error message
     */
    private fun refreshFailed(response: ErrorResponse) {
        Log.d(TAG, "refresh failed")

        // Cleared so the next bootstrap does not retry the same rejected token.
        UserPreferences.refreshToken = null

        if (hasStartedRegistering) { // if you refreshed once and still failed, then there is an issue
            Log.d(TAG, "already registered -> error")
            handleError(response)
        } else if (!register()) { // register returns false when device properties are missing
            Log.d(TAG, "register failed -> error")
            handleError(ErrorResponse())
        }
    }

    /**
     * Handles the error from any of the four steps(Bootstrap, Register, Auth, Session)
     *
     *
     * Schedules a retry and stores the matching error key
     *
     * @param error The error returned
     */
    @Synchronized
    internal fun handleError(error: ErrorResponse) {
        Log.e(TAG, error.errorMessage ?: "Unknown error!")
        Log.e(TAG, "httpStatusCode: " + error.httpStatusCode)
        Log.e(TAG, error.errorCode ?: "Unknown errorCode!")

        // The retry is scheduled before listeners are notified, so one is pending even if a
        // listener throws.
        backoff()

        if (error.isNetworkError) // network errors get their own error key, other errors use the error code
            errorKey.set("popup_error_provision_network")
        else
            errorKey.set(error.errorCode ?: "popup_error_provision_general")

        mErrorListener.onError(error)
    }

    /**
     * Ends the provisioning and notifies the response listener
     *
     * isProvisioning.
     */
    @Synchronized
    private fun handleSuccess(response: Any?) {
        // Clearing startTime and setting END makes later get() calls no-ops. Removing the active
        // instance lets getActiveOrNew create a new one.
        isProvisioning.set(false)
        startTime = 0
        cancelTimer()

        setState(State.END)
        activeProvision.set(null)

        mListener?.onSuccess(response)
    }
    //endregion

    //region Exponential backoff methods

    /**
     * Sets the state to retry and calls schedule task
     *
     */
    private fun backoff() {
        Log.d(TAG, "BACKOFF state started")
        setState(State.BACKOFF)

        // With a start of 2000 ms and a factor of 1.5, the waits are 2000, 3000, 4500 and so on.
        incrementInterval()
        scheduleTimer()
    }

    /**
     * Creates a new timer and waits for the currentInterval until [bootstrap] is called
     *
     */
    private fun scheduleTimer() {
        Log.d(TAG, "schedule timer")
        cancelTimer()

        if (currentInterval == 0f)
            incrementInterval()

        Log.d(TAG, "scheduling for " + currentInterval.toLong() + " milliseconds")
        // Each schedule creates a new Timer, and bootstrap then runs on that timer's thread.
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() = bootstrap()
            }, currentInterval.toLong())
        }
    }

    /**
     * Cancels the current timer
     */
    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * Increases the backoff interval
     */
    private fun incrementInterval() {
        when {
            currentInterval == 0f -> currentInterval = startWaitInterval
            else -> {
                currentInterval *= currentExponentialFactor
                // Once past the maximum, the interval is redrawn in [max, max + random). With a
                // factor above 1, every later step lands in that band again. For example, with a
                // max of 30000 and a random of 5000, each wait falls between 30000 and 35000 ms.
                if (currentInterval > maxIntervalMilliSeconds) {
                    val newInterval = maxIntervalMilliSeconds + maxIntervalMilliSecondsRandom
                    currentInterval = random(maxIntervalMilliSeconds, newInterval)
                }
            }
        }
    }

    /**
     * Resets the current interval back to its base value
     */
    private fun resetInterval() {
        currentInterval = 0f
        // A new factor is drawn on every reset, so separate runs do not back off in step.
        currentExponentialFactor = generateExponentialFactor()
    }

    /**
     * Generates a exponential factor
     *
     * @return A random number between exponentialFactorInterval and exponentialFactorInterval + exponentialFactorIntervalRandom
     */
    private fun generateExponentialFactor() = random(exponentialFactorInterval, exponentialFactorInterval + exponentialFactorIntervalRandom)

    /**
     * Gets a random float
     *
     * @param from The lowest end of the random number
     * @param until The highest end of the random number
     * @return A float
     */
    private fun random(from: Float, until: Float) = SecureRandom().nextFloat() * (until - from) + from
    //endregion

    companion object {

        private const val PROVISION_START_TIME_PROPERTY = "PROVISION_START_TIME_PROPERTY"

        private val TAG = Provision::class.java.simpleName

        /**
         * Shared by all instances; networkChanged uses it to decide whether to restart.
         */
        var isProvisioning = AtomicBoolean(false)

        val activeProvision = AtomicReference<Provision>()

        @Synchronized
        fun getActiveOrNew(): Provision = (activeProvision.get() ?: Provision()).apply { activeProvision.set(this) }

        /**
         * The current provisioning start time
         */
        var startTime: Long
            // Returns the time at which the client started provisioning. If the time is 0 the provisioning has ended
            @Synchronized
            get() = SharedPreferencesProvider.getPreferences().getLong(PROVISION_START_TIME_PROPERTY, 0)
            @Synchronized
            private set(startTime) = SharedPreferencesProvider.getEditor().putLong(PROVISION_START_TIME_PROPERTY, startTime).apply()
    }
}
