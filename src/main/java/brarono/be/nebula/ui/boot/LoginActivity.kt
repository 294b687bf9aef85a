/*
 * Runs an OAuth authorization-code login and then opens the main screen. onCreate reads an
 * optional deep link, clears cached history and quote data, and wires the login button to send an
 * AuthorizeRequest with a fresh random state. When the SKIP_BUTTON extra is set, it sends that
 * request straight away. When intent data with a code arrives, onStart checks its state against
 * the stored one, and performLogin exchanges the code. On success it either notifies an existing
 * MainActivity or loads the menu and starts one. State and any pending reconnect error live in the
 * companion object, so every instance in the process shares them.
 */
package brarono.be.nebula.ui.boot

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import brarono.be.nebula.R
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.util.AlertDialogHelper
import brarono.be.nebula.ui.util.IntentResolver

import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.tv.androidlib.business.boot.Login
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.history.ReminderManager
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.business.price.QuoteManager
import com.brarono.tv.androidlib.core.boot.AuthorizeRequest
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.StateGenerator
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.GrantType
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.event.boot.LoginEvent
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import org.greenrobot.eventbus.EventBus

/**
 * Login action: redirect the user to the login page and start OAuth pipeline
 *
 */
class LoginActivity : BraronoTvActivity() {
    private var mCode: String? = null
    /**
     * Deep-link target handed to the main activity after login; it is set to null once forwarded,
     * so it is used at most once.
     */
    private var deepLinkUrl: UrlMapping? = null

    private var mButton: Button? = null
    private var mProgress: ProgressBar? = null

    /**
     * Lets onResume tell the first resume after creation apart from a later return to this
     * activity.
     */
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawableResource(R.drawable.page_background)
        super.onCreate(savedInstanceState)

        val intent: Intent?

        if (deepLinkUrl == null && getIntent() != null && getIntent().hasExtra("DEEPLINK_URL")) {
            intent = getIntent()
            val obj = intent!!.getSerializableExtra("DEEPLINK_URL")
            // The safe cast leaves deepLinkUrl null when the extra holds a different type.
            deepLinkUrl = obj as? UrlMapping // Can be null
        }


        setContentView(R.layout.activity_login)

        mButton = findViewById<View>(R.id.login_button) as Button
        ResourceHelper.setTextColor(mButton, R.color.colorAccentDark)
        if (mButton != null) {
            mButton!!.setText(TranslationManager.getTranslation("login_login"))
        }
        if (mButton != null) {
            mButton!!.setOnClickListener {
                // Each click makes a new state and overwrites the shared mState, so only a
                // redirect carrying the state of the latest request passes the check in onStart.
                mState = StateGenerator.nextPassword()

                AuthorizeRequest().context(this@LoginActivity)
                    .client(resources.getString(R.string.client_id))
                    .redirectUri(resources.getString(R.string.oauth_redirect_uri))
                    .state(mState!!)
                    .onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            AlertDialogHelper.showAlertDialog(
                                this@LoginActivity,
                                null,
                                TranslationManager.getError(error),
                                null
                            )
                        }
                    })
                    .execute()
            }
        }

        mProgress = findViewById<View>(R.id.login_progress) as ProgressBar
        if (mProgress != null) {
            mProgress!!.visibility = View.GONE
        }

        LogManager.addEvent(
            LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW)
                .pageUrl("login")
        )

        // Cached bookmarks, favorites, reminders and quotes are dropped each time this screen is
        // created, before any new login completes.
        BookmarkManager.clearCache()
        FavoriteManager.clearCache()
        ReminderManager.clearCache()
        QuoteManager.clearCache()


        // Same request as the button click, started without user input.
        if (getIntent() != null && getIntent().getBooleanExtra(SKIP_BUTTON, false)) {
            mState = StateGenerator.nextPassword()

            AuthorizeRequest().context(this)
                .client(resources.getString(R.string.client_id))
                .redirectUri(resources.getString(R.string.oauth_redirect_uri))
                .state(mState!!)
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        AlertDialogHelper.showAlertDialog(
                            this@LoginActivity,
                            null,
                            TranslationManager.getError(error),
                            null
                        )
                    }
                })
                .execute()
        }
    }

    override fun onStart() {
        super.onStart()

        val intent = getIntent()
        val data = intent.data

        // A stored reconnect error wins over redirect data, so the reconnect panel is shown again
        // until its button clears the error.
        if (mReconnectError != null) {
            displayNetworkError(mReconnectError)
        } else if (data != null && data.isHierarchical) {
            if (mButton != null) {
                mButton!!.visibility = View.GONE
            }
            if (mProgress != null) {
                mProgress!!.visibility = View.VISIBLE
            }

            mCode = data.getQueryParameter("code")
            UserPreferences.authorizationCode = mCode
            val state = data.getQueryParameter("state")
            // The redirect data is handled once; a later onStart leaves the login button as it is.
            intent.data = null
            // A missing or mismatched state, for example mState still null in a new process, is
            // reported through displayError(null) as "error_authentication_failed".
            if (state != null && mState == state) {
                performLogin()
            } else {
                displayError(null)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (!firstResume) {
            val skipButton = if (getIntent() != null) getIntent().getBooleanExtra(SKIP_BUTTON, false) else false

            // Coming back to an activity that skipped the login button closes it.
            if (skipButton) {
                finish()
                return
            }
        }

        firstResume = false
    }

    private fun loadMenuAndOpenApplication() {
        val responseListener = ResponseListener<MenuResponse> {
            // The true argument and the pending deep link go to IntentResolver, and the activity
            // finishes once the main activity is started.
            val intent = IntentResolver.getIntentForMainActivity(deepLinkUrl, true)
            deepLinkUrl = null
            startActivity(intent)
            finish()
        }

        val errorListener = object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                // A failed menu load switches the screen to the reconnect panel instead of the
                // login button.
                displayNetworkError(error.errorCode)
            }
        }

        MenuManager.getUpdatedMenu(true, responseListener, errorListener)
    }

    private fun openApp() {
        // With a MainActivity already alive, a LoginEvent is posted to it and no new menu load or
        // activity start happens here.
        if (MainActivity.mActivityExists) {
            EventBus.getDefault().post(LoginEvent())
            finish()
        } else {
            loadMenuAndOpenApplication()
        }
    }

    /**
     * The error views are looked up and cast safely, so a layout without one of them just skips
     * that view. A null errorCode is stored as "error_server", and "error_server" is also the
     * translation fallback. The login button and progress bar are hidden so only the reconnect
     * panel is visible.
     */
    private fun displayNetworkError(errorCode: String?) {
        val errorTextView = findViewById<View>(R.id.error_text_view)
        val format = if (errorTextView is TextView) errorTextView else null
        val progressBar = findViewById<View>(R.id.error_progress)
        val button = findViewById<View>(R.id.error_button)
        val appahButton = if (button is AppCompatButton) button else null

        // Kept in the companion object, so onStart of this or a later instance shows the panel
        // again.
        mReconnectError = errorCode ?: "error_server"

        progressBar?.visibility = View.GONE

        format?.visibility = View.VISIBLE
        format?.text = TranslationManager.getError(errorCode, "error_server")

        appahButton?.visibility = View.VISIBLE
        appahButton?.text = TranslationManager.getTranslation("login_reconnect")
        appahButton?.setOnClickListener {
            progressBar?.visibility = View.VISIBLE
            it.visibility = View.GONE
            // After 200 ms the pending error is cleared and openApp retries the same path as after
            // a successful login.
            ThreadHelper.provideMainHandler().postDelayed({
                mReconnectError = null
                openApp()
            }, 200)
        }

        if (mButton != null) {
            mButton!!.visibility = View.GONE
        }
        if (mProgress != null) {
            mProgress!!.visibility = View.GONE
        }
    }

    private fun performLogin() {
        // Start time used by the failure path to delay the error message.
        val currentTime = System.currentTimeMillis()

        LogManager.addEvent(
            LogEvent().type(CategoryType.AUTHENTICATE).subType(CategorySubType.LOGIN)
                .pageUrl("login")
        )

        // Exchanges the code taken from the redirect with the auth-code grant type. On failure the
        // button comes back and the progress bar is hidden, then the error is shown.
        Login().code(mCode).grantType(GrantType.AUTH_CODE).failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                runOnUiThread {
                    if (mProgress != null) {
                        mProgress!!.visibility = View.GONE
                    }
                    if (mButton != null) {
                        mButton!!.visibility = View.VISIBLE
                    }
                }

                // Shows the error once LOGIN_ANIMATION_TIME has passed since the login started
                val sinceStart = System.currentTimeMillis() - currentTime
                // LOGIN_ANIMATION_TIME is 0, so this is zero or negative. For example, a failure
                // 350 ms after the start gives 0 - 350 = -350, and a non-positive delay makes the
                // handler run displayError as soon as it can.
                val waitingTime = (LOGIN_ANIMATION_TIME - sinceStart)
                ThreadHelper.provideMainHandler().postDelayed({
                    displayError(error)
                }, waitingTime)
            }
        }).responseListener {
            // Navigation information is reset before the app is opened after each successful
            // login.
            MenuManager.resetNavigationInformation()
            openApp()
        }.get()
    }

    private fun displayError(error: ErrorResponse?) {
        // The error's own code is used when present; otherwise this default is shown.
        var errorCode = "error_authentication_failed"

        if (error != null) {
            val code = error.errorCode
            if (code != null) {
                errorCode = code
            }
        }

        // "error_user" is the fallback key passed along with errorCode to the translation lookup.
        AlertDialogHelper.showAlertDialog(
            this,
            null,
            TranslationManager.getError(errorCode, "error_user"),
            null
        )

        // The button comes back so the user can start a new authorization.
        if (mButton != null) {
            mButton!!.visibility = View.VISIBLE
        }
        if (mProgress != null) {
            mProgress!!.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Intent extra key; when true, authorization starts in onCreate, and a later resume
         * finishes the activity.
         */
        const val SKIP_BUTTON: String = "skip_button"

        /**
         * Minimum time in milliseconds between the login start and the failure message; at 0 there
         * is no wait.
         */
        const val LOGIN_ANIMATION_TIME: Int = 0

        /**
         * State from the latest authorization request, compared with the state returned in the
         * redirect.
         */
        private var mState: String? = null

        /**
         * Error code of a failed menu load, cleared only by the reconnect button.
         */
        private var mReconnectError: String? = null
    }
}
