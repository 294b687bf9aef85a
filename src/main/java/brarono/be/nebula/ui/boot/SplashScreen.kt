/*
 * Runs the app's startup behind a splash layout and routes to the main screen or to login.
 * onCreate records the start time and calls performStartup, which sets up the library, bootstraps,
 * resolves any deep link, then calls checkLogin. checkLogin takes the signed-in path (openApp) if
 * a session id exists, else the anonymous path. Both paths end in startMainActivity, which holds
 * the splash for a minimum time. A static flag remembers a shown network error, so a recreated
 * screen goes straight back to the retry view instead of starting again.
 */
package brarono.be.nebula.ui.boot

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import brarono.be.nebula.R
import brarono.be.nebula.ui.util.IntentResolver

import com.brarono.andrometv.player.surface.view.PlayerSurfaceHelper
import com.brarono.tv.androidlib.BraronoTV
import com.brarono.tv.androidlib.business.boot.Bootstrap
import com.brarono.tv.androidlib.business.menu.AuthenticatedMenuLoader
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.page.UrlMappingRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.librarysettings.StoreType
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.event.boot.RetryLoginFailedEvent
import com.brarono.tv.androidlib.ui.style.StyleManager
import com.brarono.tv.androidlib.util.ApplicationInfoUtil
import com.brarono.tv.util.log.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.Serializable

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SplashScreen : AppCompatActivity() {
    private val TAG = SplashScreen::class.java.simpleName
    /**
     * Wall-clock time taken at the start of onCreate; startMainActivity measures the time the
     * splash has been shown from this value.
     */
    private var mCreateTime: Long = 0
    /**
     * Resolved deep link target, filled only when UrlMappingRequest succeeds. It is read when an
     * intent is built and cleared right after, so it is handed on at most once.
     */
    private var deepLinkUrl: UrlMapping? = null
    private val minSplashTime : Long = 1000L
    private val maxSplashTime : Long = 2000L

    companion object {
        /**
         * Extra key under which the deep link is put on the login redirect intent.
         */
        const val DEEPLINK_URL = "DEEPLINK_URL"
        /**
         * Lives in the companion, so it is shared by every SplashScreen instance and outlives a
         * recreated activity in the same process. It is set by displayNetworkError and cleared
         * only by the retry button's delayed action.
         */
        private var mReconnectShown = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before super.onCreate so the elapsed splash time includes the platform's creation
        // work.
        this.mCreateTime = DateUtil.currentTimeMillis()
        super.onCreate(savedInstanceState)
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val config = StyleManager.Config(
            R.style.AppTheme_Dialog,
            R.style.AppTheme_Dialog
        )
        // Style setup is done before the layout is inflated, and before any error view is shown.
        StyleManager.initializeInstance(this, config)
        setContentView(R.layout.activity_splash_screen)
        if (mReconnectShown) {
            displayNetworkError()
        } else {
            performStartup()

        }

    }

    private fun getOauthInfo(context: Context): BraronoTV.OAuthInfo {
        val clientId = context.resources.getString(R.string.client_id)
        val clientSecret = context.resources.getString(R.string.client_secret)
        return BraronoTV.OAuthInfo(clientId, clientSecret)
    }

    private fun getDeviceInfoAndroidOtt(context: Context): BraronoTV.DeviceInfo {
        val deviceType = if (resources.getBoolean(R.bool.isPhone)) DeviceType.ANDROID_PHONE else DeviceType.ANDROID_TABLET
        val platform = Platform.ANDROID
        val appVersion = ApplicationInfoUtil.getApplicationVersion(context)
        val applicationType = ApplicationType.APP
        val deviceModel = Build.MODEL
        return BraronoTV.DeviceInfo(deviceType, platform, appVersion, applicationType, deviceModel)
    }


    private fun performStartup() {
        FirebaseCrashlytics.getInstance().setCustomKey(
            resources.getString(R.string.firebase_custom_key_git_hash),"0b80432")
        // With no application context, startup stops silently and the progress view stays as it
        // is.
        val context = ApplicationContextProvider.context ?: return
        BraronoTV.init(
            getDeviceInfoAndroidOtt(context),
            Environment.getEnvironmentFromBuildFlavor("nowo"),
            getOauthInfo(context),
            StoreType.GOOGLE)
        BraronoTV.useDeviceTimeWorkaround(resources.getBoolean(R.bool.useDeviceTimeWorkaround))
        // Bootstrap failures are split three ways. An unsupported app or OS version shows the
        // server message, or a translation key as fallback, with no retry button. Any other error
        // shows the network error with a retry.
        Bootstrap().failureListener(
            object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    if (error.isUnsupportedAppVersion)
                        displayError(error.errorMessage ?: "error_unsupported_app_version")
                    else if (error.isUnsupportedOsVersion)
                        displayError(error.errorMessage ?: "error_unsupported_os_version")
                    else
                        displayNetworkError()

                }

            }
        ).responseListener(ResponseListener {
            // The Unconfined dispatcher starts the coroutine on the calling thread. Player setup
            // then runs inline until its first suspension.
            CoroutineScope(Dispatchers.Unconfined).launch {
                PlayerSurfaceHelper.initPlayer()
            }
            // Only a VIEW intent with data is treated as a deep link. Whether it resolves or
            // fails, the flow goes on to checkLogin, so a bad link does not block startup.
            if (Intent.ACTION_VIEW == intent?.action && (intent?.data != null)) {
                Log.d(TAG, "Deeplink start url: ${intent.dataString}")
                UrlMappingRequest()
                    .url(getIntent().dataString)
                    .onSuccess(ResponseListener<UrlMapping> {
                        deepLinkUrl = it
                        checkLogin()

                    })
                    .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        Log.d(TAG, "Deeplink onfailure ${error.errorCode}")
                        checkLogin()
                    }
                }).execute()
            } else {
                checkLogin()
            }
        }
        ).get()
    }

    /**
     * Used for fatal version errors. It hides the retry button, so the user cannot leave this
     * state from the screen. Each view is null-checked in case the layout lacks it.
     */
    private fun displayError(message: String) {
        val progress = findViewById<View>(R.id.error_progress)
        val text = findViewById<View>(R.id.error_text_view)
        val button = findViewById<View>(R.id.error_button)

        if (progress != null)
            progress.visibility = View.GONE
        if (text!= null)
            text.visibility = View.VISIBLE
        if (text is TextView)
            text.text = TranslationManager.getTranslation(message)
        if (button!= null)
            button.visibility = View.GONE
    }

    /**
     * Shows a translated server error with a reconnect button. Setting mReconnectShown first means
     * a recreation of the activity while this is on screen shows the error again rather than
     * silently retrying.
     */
    private fun displayNetworkError() {
        val progress = findViewById<View>(R.id.error_progress)
        val text = findViewById<View>(R.id.error_text_view)
        val button = findViewById<View>(R.id.error_button)
        mReconnectShown = true

        if (progress != null)
            progress.visibility = View.GONE
        if (text != null)
            text.visibility = View.VISIBLE
        if (text is TextView)
            text.text = TranslationManager.getTranslation("error_server")
        if (button != null)
            button.visibility = View.VISIBLE
        if (button is AppCompatButton)
            button.text = TranslationManager.getTranslation("login_reconnect")
        if (button != null) {
            button.setOnClickListener {

                if (progress != null)
                    progress.visibility = View.VISIBLE
                it.visibility = View.GONE
                // A no-argument Handler posts to the current thread's looper, here the main
                // thread. After 200 ms the flag is cleared and the whole startup runs again,
                // including BraronoTV.init.
                Handler().postDelayed({
                    mReconnectShown = false
                    performStartup()
                }, 200)
            }
        }
    }



    /**
     * Loads the authenticated menu. Success and failure both open the main activity with fromLogin
     * true, so a menu error never stops the signed-in user.
     */
    private fun openApp() {
        AuthenticatedMenuLoader().responseListener(
            ResponseListener<MenuResponse> {
                startMainActivity(true)
            }
        ).failureListener(
            object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    startMainActivity(true)
                }
            }
        ).get()
    }

    /**
     * Public because onMessageEvent calls it as well. A non-null session id counts as signed in,
     * and the session is not checked any further here.
     */
    fun checkLogin() {
        if (UserPreferences.sessionId != null)
            startApplication()
        else
            openAppAnonymous()
    }

    /**
     * If anonymous use is allowed, a menu refresh leads to the main activity, and on error to
     * LoginActivity. Otherwise the login redirect gets the deep link as a Serializable extra. In
     * neither login case does the splash finish itself.
     */
    private fun openAppAnonymous() {
        if(ProfileManager.checkAnonymousAllowed()) {
            MenuManager.getUpdatedMenu(
                true,
                ResponseListener {
                startMainActivity(false)
            },
                object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        openLogin()
                    }
                }
            )
        } else {
            val intent = IntentResolver.getLoginRedirect(true)
            intent.putExtra(DEEPLINK_URL, deepLinkUrl as Serializable?)
            deepLinkUrl = null
            startActivity(intent)
        }
    }


    /**
     * The delay is minSplashTime minus elapsed time. Elapsed 300 ms gives min(700, 2000) = 700 ms.
     * Elapsed 1500 ms gives -500, and Handler treats a negative delay as zero, so the switch
     * happens at once.
     */
    private fun startMainActivity(fromLogin: Boolean) {
        val currentTime = DateUtil.currentTimeMillis()
        val elapsedTime = (currentTime - this.mCreateTime)
        // Keep the splash up until minSplashTime has passed since creation, but never wait longer than maxSplashTime
        Handler().postDelayed({
            // deepLinkUrl is read when the runnable runs, not when it is posted. A link stored
            // during the delay is still passed on.
            val intent = IntentResolver.getIntentForMainActivity(deepLinkUrl, fromLogin)
            deepLinkUrl = null
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back from the main activity
            // does not return here.
            finish()
        }, min(minSplashTime - elapsedTime, maxSplashTime))
    }

    private fun startApplication() {
        openApp()
    }

    private fun openLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // REORDER_TO_FRONT brings an existing LoginActivity instance forward instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }



    override fun onStart() {
        super.onStart()
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Registration happens in onCreate and again in onStart, so events arrive whenever the
        // activity is started.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread only while registered, that is while the activity is started.
     * Each event reruns the login check with the current session id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RetryLoginFailedEvent) {
        checkLogin()
    }

}
