/*
 * Exposes typed references to the views of the video_controls layout, a RelativeLayout root
 * holding image views, text views, a SeekBar, a button, nested layouts, a plain View and a
 * RecyclerView. Callers either inflate the layout through one of the inflate methods, which end in
 * bind, or pass an existing tree to bind. bind looks up all twenty-two required views in a fixed
 * order and throws on the first one missing, so an instance exists only when every field is set.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;

public final class VideoControlsBinding implements ViewBinding {
  /**
   * The root, a RelativeLayout; bind casts the tree's root to this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BraronoTextView advTextView;

  @NonNull
  public final RelativeLayout informationLayout;

  @NonNull
  public final AppCompatButton moreInfoButton;

  @NonNull
  public final RelativeLayout moreInfoButtonLayout;

  @NonNull
  public final ImageView nextEpgButton;

  /**
   * Typed LinearLayout, so the view under player_controls_relative_layout must be a LinearLayout
   * or a subclass of it.
   */
  @NonNull
  public final LinearLayout playerControlsRelativeLayout;

  @NonNull
  public final ImageView playerForward;

  @NonNull
  public final ImageView playerGear;

  /**
   * Declared as plain View, so any view type under player_now_indicator passes the lookup.
   */
  @NonNull
  public final View playerNowIndicator;

  @NonNull
  public final ImageView playerPlaypause;

  @NonNull
  public final ImageView playerReplay;

  @NonNull
  public final BraronoTextView playerSeekTime;

  /**
   * A SeekBar; the lookup casts to it, so another widget type under player_seekbar throws
   * ClassCastException.
   */
  @NonNull
  public final SeekBar playerSeekbar;

  @NonNull
  public final LinearLayout playingLayout;

  @NonNull
  public final BraronoTextView playingTitle;

  @NonNull
  public final ImageView previousEpgButton;

  @NonNull
  public final RelativeLayout seekBarRelativeLayout;

  @NonNull
  public final BraronoTextView time;

  @NonNull
  public final BraronoTextView timeRemaining;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final LinearLayout videoControlsBottom;

  /**
   * A RecyclerView; this binding only stores it, with no adapter or layout manager set here.
   */
  @NonNull
  public final RecyclerView zapbar;

  /**
   * Private and only called from bind, after all twenty-two lookups have returned non-null views.
   */
  private VideoControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull BraronoTextView advTextView, @NonNull RelativeLayout informationLayout,
      @NonNull AppCompatButton moreInfoButton, @NonNull RelativeLayout moreInfoButtonLayout,
      @NonNull ImageView nextEpgButton, @NonNull LinearLayout playerControlsRelativeLayout,
      @NonNull ImageView playerForward, @NonNull ImageView playerGear,
      @NonNull View playerNowIndicator, @NonNull ImageView playerPlaypause,
      @NonNull ImageView playerReplay, @NonNull BraronoTextView playerSeekTime,
      @NonNull SeekBar playerSeekbar, @NonNull LinearLayout playingLayout,
      @NonNull BraronoTextView playingTitle, @NonNull ImageView previousEpgButton,
      @NonNull RelativeLayout seekBarRelativeLayout, @NonNull BraronoTextView time,
      @NonNull BraronoTextView timeRemaining, @NonNull LinearLayout titleLayout,
      @NonNull LinearLayout videoControlsBottom, @NonNull RecyclerView zapbar) {
    this.rootView = rootView;
    this.advTextView = advTextView;
    this.informationLayout = informationLayout;
    this.moreInfoButton = moreInfoButton;
    this.moreInfoButtonLayout = moreInfoButtonLayout;
    this.nextEpgButton = nextEpgButton;
    this.playerControlsRelativeLayout = playerControlsRelativeLayout;
    this.playerForward = playerForward;
    this.playerGear = playerGear;
    this.playerNowIndicator = playerNowIndicator;
    this.playerPlaypause = playerPlaypause;
    this.playerReplay = playerReplay;
    this.playerSeekTime = playerSeekTime;
    this.playerSeekbar = playerSeekbar;
    this.playingLayout = playingLayout;
    this.playingTitle = playingTitle;
    this.previousEpgButton = previousEpgButton;
    this.seekBarRelativeLayout = seekBarRelativeLayout;
    this.time = time;
    this.timeRemaining = timeRemaining;
    this.titleLayout = titleLayout;
    this.videoControlsBottom = videoControlsBottom;
    this.zapbar = zapbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the inflater only uses the parent for layout params; attaching
    // happens below through addView when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.video_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation alone does not check that the required ids are present; bind performs those
    // checks.
    return bind(root);
  }

  @NonNull
  public static VideoControlsBinding bind(@NonNull View rootView) {
    int id;
    // Every step stores its id before looking it up, and a null result breaks out of this labeled
    // block past the constructor call. Only the first missing view is reported: with both
    // player_gear and zapbar absent, the message names player_gear, because its check comes
    // earlier and the later lookups never run.
    missingId: {
      id = R.id.adv_text_view;
      // The lookup searches below the root, and the assignment casts the result, so a view of the
      // wrong type under this id throws ClassCastException instead of the missing-view error.
      BraronoTextView advTextView = ViewBindings.findChildViewById(rootView, id);
      if (advTextView == null) {
        break missingId;
      }

      id = R.id.information_layout;
      RelativeLayout informationLayout = ViewBindings.findChildViewById(rootView, id);
      if (informationLayout == null) {
        break missingId;
      }

      id = R.id.more_info_button;
      AppCompatButton moreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoButton == null) {
        break missingId;
      }

      id = R.id.more_info_button_layout;
      RelativeLayout moreInfoButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoButtonLayout == null) {
        break missingId;
      }

      id = R.id.next_epg_button;
      ImageView nextEpgButton = ViewBindings.findChildViewById(rootView, id);
      if (nextEpgButton == null) {
        break missingId;
      }

      id = R.id.player_controls_relative_layout;
      LinearLayout playerControlsRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerControlsRelativeLayout == null) {
        break missingId;
      }

      id = R.id.player_forward;
      ImageView playerForward = ViewBindings.findChildViewById(rootView, id);
      if (playerForward == null) {
        break missingId;
      }

      id = R.id.player_gear;
      ImageView playerGear = ViewBindings.findChildViewById(rootView, id);
      if (playerGear == null) {
        break missingId;
      }

      id = R.id.player_now_indicator;
      // No cast beyond View is needed here, so only absence can fail this step.
      View playerNowIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playerNowIndicator == null) {
        break missingId;
      }

      id = R.id.player_playpause;
      ImageView playerPlaypause = ViewBindings.findChildViewById(rootView, id);
      if (playerPlaypause == null) {
        break missingId;
      }

      id = R.id.player_replay;
      ImageView playerReplay = ViewBindings.findChildViewById(rootView, id);
      if (playerReplay == null) {
        break missingId;
      }

      id = R.id.player_seek_time;
      BraronoTextView playerSeekTime = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekTime == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      SeekBar playerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekbar == null) {
        break missingId;
      }

      id = R.id.playing_layout;
      LinearLayout playingLayout = ViewBindings.findChildViewById(rootView, id);
      if (playingLayout == null) {
        break missingId;
      }

      id = R.id.playing_title;
      BraronoTextView playingTitle = ViewBindings.findChildViewById(rootView, id);
      if (playingTitle == null) {
        break missingId;
      }

      id = R.id.previous_epg_button;
      ImageView previousEpgButton = ViewBindings.findChildViewById(rootView, id);
      if (previousEpgButton == null) {
        break missingId;
      }

      id = R.id.seek_bar_relative_layout;
      RelativeLayout seekBarRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarRelativeLayout == null) {
        break missingId;
      }

      id = R.id.time;
      BraronoTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_remaining;
      BraronoTextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (timeRemaining == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.video_controls_bottom;
      LinearLayout videoControlsBottom = ViewBindings.findChildViewById(rootView, id);
      if (videoControlsBottom == null) {
        break missingId;
      }

      id = R.id.zapbar;
      RecyclerView zapbar = ViewBindings.findChildViewById(rootView, id);
      if (zapbar == null) {
        break missingId;
      }

      // All lookups passed; the root is cast to RelativeLayout, which throws ClassCastException
      // for any other root type.
      return new VideoControlsBinding((RelativeLayout) rootView, advTextView, informationLayout,
          moreInfoButton, moreInfoButtonLayout, nextEpgButton, playerControlsRelativeLayout,
          playerForward, playerGear, playerNowIndicator, playerPlaypause, playerReplay,
          playerSeekTime, playerSeekbar, playingLayout, playingTitle, previousEpgButton,
          seekBarRelativeLayout, time, timeRemaining, titleLayout, videoControlsBottom, zapbar);
    }
    // Only reached through a break, so id is the first required id whose view was not found; its
    // resource name, in the form package:id/name, makes up the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is unchecked, so callers need no try block, and an incomplete layout
    // fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
