/*
 * Builds the Intents that open the main, login, detail and player screens, without starting them.
 * Every Intent targets an activity class through the application context from
 * ApplicationContextProvider and carries its identifiers as extras under fixed string keys. Most
 * builders add FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance of the target
 * forward instead of stacking another one, and some let the caller turn that off. The show-detail
 * builders check the adult flag first; when it is set they show a warning dialog on the current
 * activity and return null, so their callers must handle a null Intent.
 */
package brarono.be.nebula.ui.util;

import android.content.Intent;

import brarono.be.nebula.ui.BraronoTvActivity;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.boot.LoginActivity;
import brarono.be.nebula.ui.detail.DetailActivity;
import brarono.be.nebula.ui.player.PlayerActivity;

import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import com.brarono.tv.androidlib.core.util.TranslationManager;
import com.brarono.tv.androidlib.data.custompage.common.PageProperty;
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow;
import com.brarono.tv.androidlib.data.page.PageType;
import com.brarono.tv.androidlib.data.page.UrlMapping;
import com.brarono.tv.androidlib.data.recording.Recording;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class IntentResolver {


  /**
   * The private constructor means the class is used only through its static builders.
   */
  private IntentResolver() {
  }

  /**
   * Shortcut to open the main activity, optionally without other pages on the stack
   */
  public static Intent getIntentForMainActivity(UrlMapping redirectMapping, boolean clearStack) {
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), MainActivity.class);
    if (redirectMapping != null) {
      // The redirect target is added only when one is given, so otherwise the Intent has no
      // REDIRECT extra at all.
      intent.putExtra("REDIRECT", redirectMapping);
    }
    if (clearStack) {
      // NEW_TASK together with CLEAR_TASK finishes every activity in the task before MainActivity
      // starts, leaving it as the only screen. Without clearStack, an existing MainActivity is
      // only moved to the front.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
    return intent;
  }

  public static Intent getLoginRedirect(boolean showSkipButton) {
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), LoginActivity.class);
    intent.putExtra("skip_button", showSkipButton);
    return intent;
  }

  public static Intent getIntentForArticle(String articleId) {
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), DetailActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra("ARTICLE_ID", articleId);
    return intent;
  }

  public static Intent getIntentForTVShow(ScheduleTVShow show) {
    return getIntentForTVShow(show, true);
  }

  /**
   * The overloads without the flag pass true. The Boolean must not be null, because it is unboxed
   * in the if check further down.
   */
  public static Intent getIntentForTVShow(ScheduleTVShow show, Boolean reorderToFront) {
    return getIntentForTVShow(show, null, reorderToFront);
  }

  public static Intent getIntentForTVShow(ScheduleTVShow show, Recording recording) {
    return getIntentForTVShow(show, recording, true);
  }

  public static Intent getIntentForTVShow(ScheduleTVShow show, Recording recording, Boolean reorderToFront) {
    // The result is null in two cases: for a null show, with no message, and for an adult show,
    // after the warning dialog is shown.
    Boolean canOpen = canOpenShowDetail(show);
    if (!canOpen) {
      return null;
    }
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), DetailActivity.class);
    intent.putExtra("SHOW_DETAIL_ID", show.getId());
    intent.putExtra("SHOW_SCHEDULE_ID", show.getScheduleId());
    // The recording extra is written even when the recording is null.
    intent.putExtra("RECORDING", recording);
    if (reorderToFront) {
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
    return intent;
  }

  private static Boolean canOpenShowDetail(ScheduleTVShow show) {
    if (show == null) {
      return false;
    }
    if (show.getAdult()) {
      // The warning has no title and no listener and is shown on the activity held in
      // BraronoTvActivity.mCurrentActivity. The dialog helper returns null instead of throwing if
      // it cannot show the dialog.
      AlertDialogHelper.showAlertDialog(BraronoTvActivity.mCurrentActivity, null, TranslationManager.INSTANCE.getTranslation("detail_adult_warning"), null);
      return false;
    }
    return true;
  }

  public static Intent getIntentForVod(String vodId) {
    return getIntentForVod(vodId, true);
  }

  public static Intent getIntentForVod(String vodId, Boolean reorderToFront) {
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), DetailActivity.class);
    intent.putExtra("VOD_DETAIL_ID", vodId);
    if (reorderToFront) {
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
    return intent;
  }

  public static Intent getIntentForTVShow(String showId, String scheduleId, boolean isAdult, Recording recording) {
    // The device is taken from the recording. A recording with a device later adds FROM_RECORDINGS
    // and RECORDING_DEVICE, while a null recording or a null device adds neither.
    String device = recording != null ? recording.getDevice() : null;
    return getIntentForTVShow(showId, scheduleId, isAdult, recording, true, device);
  }

  public static Intent getIntentForTVShow(String showId, String scheduleId, boolean isAdult, Recording recording, Boolean reorderToFront, String device) {
    // Here only the isAdult argument decides. Unlike the ScheduleTVShow overloads, null ids are
    // not refused and go straight into the extras.
    if (isAdult) {
      AlertDialogHelper.showAlertDialog(BraronoTvActivity.mCurrentActivity, null, TranslationManager.INSTANCE.getTranslation("detail_adult_warning"), null);
      return null;
    }
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), DetailActivity.class);
    intent.putExtra("SHOW_DETAIL_ID", showId);
    intent.putExtra("SHOW_SCHEDULE_ID", scheduleId);
    intent.putExtra("RECORDING", recording);
    if (reorderToFront) {
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
    // The recordings markers depend only on device, so a caller of this overload can pass a device
    // without passing a recording.
    if (device != null) {
      intent.putExtra("FROM_RECORDINGS", true);
      intent.putExtra("RECORDING_DEVICE", device);
    }
    return intent;
  }

  public static Intent getIntentForBundle(String bundleId) {
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), DetailActivity.class);
    intent.putExtra("BUNDLE_ID", bundleId);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    return intent;
  }

  public static Intent getIntentForTVSeries(String showId) {
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), DetailActivity.class);
    // The showId argument is stored under the EPG_SERIES_ID key.
    intent.putExtra("EPG_SERIES_ID", showId);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    return intent;
  }

  public static Intent getIntentForPage(String id, PageType type, List<PageProperty> properties) {
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), DetailActivity.class);
    intent.putExtra("PAGE_ID", id);
    intent.putExtra("PAGE_TYPE", type);
    // The extra needs a Serializable value. An ArrayList is stored as given, and any other list
    // type is first copied into a new ArrayList. Properties must not be null, because the
    // instanceof check fails and the copy then throws.
    if (properties instanceof Serializable) {
      intent.putExtra("PAGE_PROPERTIES", (Serializable) properties);
    } else {
      intent.putExtra("PAGE_PROPERTIES", new ArrayList<>(properties));
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    return intent;
  }

  public static Intent getIntentForPlayback(PlaybackInfo playbackInfo) {
    Intent intent = new Intent(ApplicationContextProvider.Companion.getContext(), PlayerActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra("PLAYBACK_INFO", playbackInfo);
    return intent;
  }
}
