/*
 * Base activity whose static fields hold state shared by every subclass: the current activity, the
 * background timing flags, and one Chromecast context, session and listener. onStop records when
 * MainActivity leaves the foreground, and onStart re-runs the bootstrap if it was away long
 * enough. onWindowFocusChanged and onBackPressed keep back navigation from counting as a trip to
 * the background. onResume restarts from SplashScreen when the font scale or locale changed, and
 * it reattaches the cast listener. A failed login retry, received over EventBus, also restarts
 * from SplashScreen.
 */
package brarono.be.nebula.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.boot.SplashScreen;
import brarono.be.nebula.ui.chromecast.CustomMediaRouteDialogFactory;
import brarono.be.nebula.ui.player.PlayerActivity;
import brarono.be.nebula.ui.player.StartPlaybackHelper;
import brarono.be.nebula.ui.util.AlertDialogHelper;

import com.brarono.andrometv.view.common.util.KeyboardManager;
import com.brarono.tv.androidlib.business.boot.Bootstrap;
import com.brarono.tv.androidlib.business.playback.PlaybackHelperChromecast;
import com.brarono.tv.androidlib.core.log.LogManager;
import com.brarono.tv.androidlib.core.net.ErrorListener;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import com.brarono.tv.androidlib.core.util.DateUtil;
import com.brarono.tv.androidlib.core.util.ErrorResponse;
import com.brarono.tv.androidlib.core.util.TranslationManager;
import com.brarono.tv.androidlib.data.log.CategorySubType;
import com.brarono.tv.androidlib.data.log.CategoryType;
import com.brarono.tv.androidlib.data.log.LogEvent;
import com.brarono.tv.androidlib.event.boot.RetryLoginFailedEvent;
import com.brarono.tv.util.log.Log;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BraronoTvActivity extends AppCompatActivity {

  protected static final String TAG = "brarono.be.nebula.ui.BraronoTvActivity";

  /**
   * Set in both onCreate and onResume, so static helpers such as showIncorrectTimeError can show
   * dialogs on the activity in front.
   */
  public static BraronoTvActivity mCurrentActivity;
  /**
   * Written only by MainActivity in applicationToBackground. PlayerActivity clears it on start, so
   * a background flag set before the player opened does not trigger a re-bootstrap later.
   */
  private static boolean appWentToBG = false;
  private static long backgroundTime;
  private static boolean isWindowFocused = false;
  private static boolean isBackPressed = false;
  private static CastContext mCastContext;
  private static CastSession mCastSession;
  private static SessionManagerListener<CastSession> mSessionManagerListener;

  public static void showIncorrectTimeError() {
    // The preference is cleared first, so the error is shown once until it is set again; both
    // button callbacks do nothing.
    UserPreferences.INSTANCE.setShowIncorrectTimeError(false);
    AlertDialogHelper.showAlertDialog(mCurrentActivity, null, TranslationManager.INSTANCE.getTranslation("error_device_time"),
        new AlertDialogHelper.OnClickListener() {
          @Override
          public void onPositiveClicked() {

          }

          @Override
          public void onNegativeClicked() {

          }
        });
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On each new touch, if an EditText has focus and the raw touch point lies outside its global
    // visible rectangle, the field loses focus and the keyboard is hidden. The event is still
    // passed on afterwards, so the touched view receives it.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View currentFocus = getCurrentFocus();
      if (currentFocus instanceof EditText) {
        Rect outRect = new Rect();
        currentFocus.getGlobalVisibleRect(outRect);
        if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
          currentFocus.clearFocus();
          KeyboardManager.INSTANCE.hideKeyBoard(currentFocus);
        }
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mCurrentActivity = this;
    // Compares the current font scale and locale with the values stored in
    // ApplicationContextProvider. If either differs, the new values are saved and the task is
    // cleared and restarted from SplashScreen. Locale is compared by hash code and only when a
    // locale is stored, so a null stored locale alone never causes a restart.
    if (getApplicationContext().getResources().getConfiguration().fontScale != ApplicationContextProvider.Companion.getFontSize() ||
        ApplicationContextProvider.Companion.getLocale() != null &&
            getApplicationContext().getResources().getConfiguration().locale.hashCode() !=
                ApplicationContextProvider.Companion.getLocale().hashCode()) {
      ApplicationContextProvider.Companion.setFontSize(getApplicationContext().getResources().getConfiguration().fontScale);
      ApplicationContextProvider.Companion.setLocale(getApplicationContext().getResources().getConfiguration().locale);
      Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), SplashScreen.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }
    if (findViewById(R.id.media_route_button) != null) {
      MediaRouteButton mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
      mMediaRouteButton.setDialogFactory(new CustomMediaRouteDialogFactory());
      CastButtonFactory.setUpMediaRouteButton(this, mMediaRouteButton);
    }
    try {
      // mCastContext stays null when Play Services were unavailable in onCreate. The current
      // session is picked up only if no session is tracked yet.
      if (mCastContext != null) {
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        if (mCastSession == null) mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onStart() {
    Log.INSTANCE.d(TAG, "onStart isAppWentToBg " + appWentToBG);
    if (this instanceof PlayerActivity) {
      appWentToBG = false;
    }
    // The registration is guarded because onStart runs on every return to the activity, while
    // unregistering happens only in onDestroy.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    applicationWillEnterForeground();
    super.onStart();
  }

  @Override
  protected void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  private void applicationWillEnterForeground() {
    // Example: with backgroundTime 1000000 and now 1360000, the elapsed time is 360000 ms, which
    // is over 300000, so MainActivity re-runs the bootstrap. At 1240000 the elapsed 240000 ms does
    // nothing.
    long timeElapsed = DateUtil.INSTANCE.currentTimeMillis() - backgroundTime;
    // Re-run the bootstrap after more than five minutes in the background
    if (isValidActivity() && timeElapsed > 300000L && appWentToBG) {
      // Cleared before the request, so a later onStart does not send a second bootstrap.
      appWentToBG = false;
      new Bootstrap()
          .responseListener(data -> {
            LogManager.INSTANCE.addEvent(new LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW).pageUrl("splash"));
          })
          .failureListener(new ErrorListener() {
            @Override
            public void onError(ErrorResponse error) {
              //to handle update app scenario
              if (error.getErrorCode() != null) {
                // An unsupported app or OS version restarts the task from SplashScreen; any other
                // error code, or a null code, is ignored.
                if (error.getErrorCode().equalsIgnoreCase("API_UNSUPPORTED_APP_VERSION")) {
                  Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), SplashScreen.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  startActivity(intent);
                } else if (error.getErrorCode().equalsIgnoreCase("API_UNSUPPORTED_OS_VERSION")) {
                  Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), SplashScreen.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  startActivity(intent);
                }
              }
            }
          })
          .get();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    applicationToBackground();
  }

  private void applicationToBackground() {
    // Only MainActivity records this, and only when its window does not hold focus at stop time.
    if (isValidActivity() && !isWindowFocused) {
      appWentToBG = true;
      backgroundTime = DateUtil.INSTANCE.currentTimeMillis();
    }
  }

  @Override
  public void onBackPressed() {
    if (!(this instanceof MainActivity)) isBackPressed = true;
    super.onBackPressed();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    if (isValidActivity()) {
      isWindowFocused = hasFocus;
      // A back press in another activity leaves isBackPressed set. When MainActivity next loses
      // focus, the flag is consumed and the window stays marked as focused, so the following
      // onStop does not record a trip to the background.
      if (isBackPressed && !hasFocus) {
        isBackPressed = false;
        isWindowFocused = true;
      }
    }
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    // Every item is reported as handled; only Home is acted on, and it is treated as a back press.
    return true;
  }

  private boolean isValidActivity() {
    return this instanceof MainActivity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mCurrentActivity = this;
    createChomecastListeners();
    // The shared CastContext is obtained only when Play Services report SUCCESS. Otherwise
    // onResume skips the cast setup and getCastSessionManager returns null.
    int playStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    if (playStatus == ConnectionResult.SUCCESS) {
      try {
        mCastContext = CastContext.getSharedInstance(this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void createChomecastListeners() {
    // Created once and kept in a static field, so the same instance is added to the session
    // manager from each onResume.
    if (mSessionManagerListener == null)
      mSessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
          mCastSession = session;
          // A newly started session casts the playback info held by PlaybackHelperChromecast,
          // after the rights check in checkRightsAndStart.
          StartPlaybackHelper.Companion.checkRightsAndStart(PlaybackHelperChromecast.INSTANCE.getCurrentPlaybackInfo());
        }

        @Override
        public void onSessionStarting(CastSession session) {

        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {

        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
          Log.INSTANCE.d(TAG, " Chromecast session ended");
          PlaybackHelperChromecast.INSTANCE.stopPlayback();
          // Only the tracked session is cleared, so an end event for another session leaves
          // mCastSession unchanged.
          if (mCastSession == session) cleanupSession();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
          Log.INSTANCE.d(TAG, " Chromecast session resumed");
          mCastSession = session;
        }

        @Override
        public void onSessionEnding(CastSession session) {

        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {

        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {

        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {

        }
      };
  }

  private static void cleanupSession() {
    mCastSession = null;
  }

  public static CastSession getCastSession() {
    return mCastSession;
  }

  public static SessionManager getCastSessionManager() {
    if (mCastContext != null)
      return mCastContext.getSessionManager();
    return null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(RetryLoginFailedEvent event) {
    // Clears the task and goes back to SplashScreen, the same as the other restart paths.
    Intent intent = new Intent(this, SplashScreen.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }
}
