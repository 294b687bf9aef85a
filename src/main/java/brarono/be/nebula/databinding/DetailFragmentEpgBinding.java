/*
 * Binds the EPG detail screen layout to typed, non-null view references, so callers reach its
 * widgets as fields instead of looking each one up by id. Callers get an instance from one of the
 * inflate overloads, which inflate the layout resource and pass the new root to bind. They can
 * also call bind directly on a root inflated elsewhere. bind looks up each required child by id in
 * a fixed order and constructs the binding only once all of them are found; the first absent id
 * aborts with an exception naming it. The root must be a ConstraintLayout, because both rootView
 * and mainLayout are taken by casting it.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoBoldTextView;
import com.brarono.andrometv.view.common.typeface.BraronoTextView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Every reference is final and assigned once in the private constructor, so a binding stays tied
 * to the view tree it was built from. A newly inflated tree needs a new binding from bind or
 * inflate.
 */
public final class DetailFragmentEpgBinding implements ViewBinding {
  /**
   * The inflated root, exposed only through getRoot; bind makes it the same object as mainLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BraronoTextView actors;

  @NonNull
  public final TableRow actorsRow;

  @NonNull
  public final BraronoBoldTextView actorsTitle;

  @NonNull
  public final BraronoBoldTextView blackout;

  /**
   * Only the container is bound; this class sets no adapter or layout manager on it, so it shows
   * items only after a caller supplies them.
   */
  @NonNull
  public final RecyclerView buttonGrid;

  @NonNull
  public final ConstraintLayout channelInformationLayout;

  @NonNull
  public final BraronoBoldTextView channelName;

  @NonNull
  public final BraronoTextView directors;

  @NonNull
  public final TableRow directorsRow;

  @NonNull
  public final BraronoBoldTextView directorsTitle;

  @NonNull
  public final ConstraintLayout episodeInformationLayout;

  @NonNull
  public final BraronoTextView episodeTitle;

  @NonNull
  public final ImageView favoriteButton;

  @NonNull
  public final ProgressBar favoriteProgress;

  @NonNull
  public final FrameLayout favoriteRow;

  @NonNull
  public final ImageView flashback;

  @NonNull
  public final ConstraintLayout imageLayout;

  @NonNull
  public final BraronoTextView imdbScore;

  @NonNull
  public final ConstraintLayout informationLayout;

  /**
   * Unlike the other fields, this is not found by id: bind sets it to the root view itself.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * Bound like any other view; this class configures nothing on it.
   */
  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final FlexboxLayout metaInfo;

  @NonNull
  public final LinearLayout operatorRatingLayout;

  @NonNull
  public final BraronoBoldTextView playingTitle;

  @NonNull
  public final BraronoTextView programDescription;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final ConstraintLayout ratingLayout;

  @NonNull
  public final BraronoTextView recordedOn;

  @NonNull
  public final ImageView recordingLocked;

  @NonNull
  public final ImageView recordingStatus;

  @NonNull
  public final ImageView reminderButton;

  @NonNull
  public final ConstraintLayout reminderLayout;

  @NonNull
  public final ProgressBar reminderProgress;

  @NonNull
  public final BraronoTextView scoreSeparator;

  @NonNull
  public final BraronoTextView season;

  @NonNull
  public final ImageView shareButton;

  /**
   * This class adds no tabs, so the TabLayout holds whatever the layout declares until a caller
   * changes it.
   */
  @NonNull
  public final TabLayout tabbar;

  @NonNull
  public final TableLayout table;

  @NonNull
  public final BraronoTextView time;

  @NonNull
  public final LinearLayout timeIconContainer;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ImageView topBannerImage;

  @NonNull
  public final CardView topBannerImageContainer;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final BraronoBoldTextView userWarning;

  /**
   * Private, so instances come only from bind, which passes its arguments by position in this
   * exact order. Any reordering here must be mirrored in the constructor call at the end of bind.
   * Otherwise views of the same type, such as the many BraronoTextView or ConstraintLayout fields,
   * would silently swap without any compile error.
   */
  private DetailFragmentEpgBinding(@NonNull ConstraintLayout rootView,
      @NonNull BraronoTextView actors, @NonNull TableRow actorsRow,
      @NonNull BraronoBoldTextView actorsTitle, @NonNull BraronoBoldTextView blackout,
      @NonNull RecyclerView buttonGrid, @NonNull ConstraintLayout channelInformationLayout,
      @NonNull BraronoBoldTextView channelName, @NonNull BraronoTextView directors,
      @NonNull TableRow directorsRow, @NonNull BraronoBoldTextView directorsTitle,
      @NonNull ConstraintLayout episodeInformationLayout, @NonNull BraronoTextView episodeTitle,
      @NonNull ImageView favoriteButton, @NonNull ProgressBar favoriteProgress,
      @NonNull FrameLayout favoriteRow, @NonNull ImageView flashback,
      @NonNull ConstraintLayout imageLayout, @NonNull BraronoTextView imdbScore,
      @NonNull ConstraintLayout informationLayout, @NonNull ConstraintLayout mainLayout,
      @NonNull MediaRouteButton mediaRouteButton, @NonNull FlexboxLayout metaInfo,
      @NonNull LinearLayout operatorRatingLayout, @NonNull BraronoBoldTextView playingTitle,
      @NonNull BraronoTextView programDescription, @NonNull ProgressBar progressbar,
      @NonNull ConstraintLayout ratingLayout, @NonNull BraronoTextView recordedOn,
      @NonNull ImageView recordingLocked, @NonNull ImageView recordingStatus,
      @NonNull ImageView reminderButton, @NonNull ConstraintLayout reminderLayout,
      @NonNull ProgressBar reminderProgress, @NonNull BraronoTextView scoreSeparator,
      @NonNull BraronoTextView season, @NonNull ImageView shareButton, @NonNull TabLayout tabbar,
      @NonNull TableLayout table, @NonNull BraronoTextView time,
      @NonNull LinearLayout timeIconContainer, @NonNull ConstraintLayout titleLayout,
      @NonNull ImageView topBannerImage, @NonNull CardView topBannerImageContainer,
      @NonNull ConstraintLayout topLayout, @NonNull BraronoBoldTextView userWarning) {
    this.rootView = rootView;
    this.actors = actors;
    this.actorsRow = actorsRow;
    this.actorsTitle = actorsTitle;
    this.blackout = blackout;
    this.buttonGrid = buttonGrid;
    this.channelInformationLayout = channelInformationLayout;
    this.channelName = channelName;
    this.directors = directors;
    this.directorsRow = directorsRow;
    this.directorsTitle = directorsTitle;
    this.episodeInformationLayout = episodeInformationLayout;
    this.episodeTitle = episodeTitle;
    this.favoriteButton = favoriteButton;
    this.favoriteProgress = favoriteProgress;
    this.favoriteRow = favoriteRow;
    this.flashback = flashback;
    this.imageLayout = imageLayout;
    this.imdbScore = imdbScore;
    this.informationLayout = informationLayout;
    this.mainLayout = mainLayout;
    this.mediaRouteButton = mediaRouteButton;
    this.metaInfo = metaInfo;
    this.operatorRatingLayout = operatorRatingLayout;
    this.playingTitle = playingTitle;
    this.programDescription = programDescription;
    this.progressbar = progressbar;
    this.ratingLayout = ratingLayout;
    this.recordedOn = recordedOn;
    this.recordingLocked = recordingLocked;
    this.recordingStatus = recordingStatus;
    this.reminderButton = reminderButton;
    this.reminderLayout = reminderLayout;
    this.reminderProgress = reminderProgress;
    this.scoreSeparator = scoreSeparator;
    this.season = season;
    this.shareButton = shareButton;
    this.tabbar = tabbar;
    this.table = table;
    this.time = time;
    this.timeIconContainer = timeIconContainer;
    this.titleLayout = titleLayout;
    this.topBannerImage = topBannerImage;
    this.topBannerImageContainer = topBannerImageContainer;
    this.topLayout = topLayout;
    this.userWarning = userWarning;
  }

  /**
   * Returns the ConstraintLayout passed to bind, the top of the bound tree, typed more narrowly
   * than the interface's View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nowhere, so the caller must add getRoot to a hierarchy
   * itself.
   */
  @NonNull
  public static DetailFragmentEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailFragmentEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is requested. parent therefore only
    // supplies LayoutParams for the root, and inflate returns the layout's own root rather than
    // parent. Any attachment is done by hand just below.
    View root = inflater.inflate(R.layout.detail_fragment_epg, parent, false);
    // When true, parent is required; addView appends the root as parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if an id is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Resolves each required child by id below rootView and returns a binding only when all are
   * present. For example, if actors and actors_row are found but actors_title is not, id holds
   * R.id.actors_title at the break. The exception message then carries that id's resource name,
   * and the later ids are never looked up.
   */
  @NonNull
  public static DetailFragmentEpgBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each failed lookup breaks out of this block to the error path below; reaching the final
    // return means every lookup succeeded.
    missingId: {
      id = R.id.actors;
      // findChildViewById searches below rootView and returns null when no view has the id. Its
      // generic result is cast to the declared type at this assignment. A view with the right id
      // but a different class therefore raises ClassCastException instead of taking the missing-id
      // path. Every lookup below follows this same pattern.
      BraronoTextView actors = ViewBindings.findChildViewById(rootView, id);
      if (actors == null) {
        break missingId;
      }

      id = R.id.actors_row;
      TableRow actorsRow = ViewBindings.findChildViewById(rootView, id);
      if (actorsRow == null) {
        break missingId;
      }

      id = R.id.actors_title;
      BraronoBoldTextView actorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (actorsTitle == null) {
        break missingId;
      }

      id = R.id.blackout;
      BraronoBoldTextView blackout = ViewBindings.findChildViewById(rootView, id);
      if (blackout == null) {
        break missingId;
      }

      id = R.id.buttonGrid;
      RecyclerView buttonGrid = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrid == null) {
        break missingId;
      }

      id = R.id.channel_information_layout;
      ConstraintLayout channelInformationLayout = ViewBindings.findChildViewById(rootView, id);
      if (channelInformationLayout == null) {
        break missingId;
      }

      id = R.id.channel_name;
      BraronoBoldTextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.directors;
      BraronoTextView directors = ViewBindings.findChildViewById(rootView, id);
      if (directors == null) {
        break missingId;
      }

      id = R.id.directors_row;
      TableRow directorsRow = ViewBindings.findChildViewById(rootView, id);
      if (directorsRow == null) {
        break missingId;
      }

      id = R.id.directors_title;
      BraronoBoldTextView directorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (directorsTitle == null) {
        break missingId;
      }

      id = R.id.episode_information_layout;
      ConstraintLayout episodeInformationLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodeInformationLayout == null) {
        break missingId;
      }

      id = R.id.episode_title;
      BraronoTextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      ImageView favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.favorite_progress;
      ProgressBar favoriteProgress = ViewBindings.findChildViewById(rootView, id);
      if (favoriteProgress == null) {
        break missingId;
      }

      id = R.id.favorite_row;
      FrameLayout favoriteRow = ViewBindings.findChildViewById(rootView, id);
      if (favoriteRow == null) {
        break missingId;
      }

      id = R.id.flashback;
      ImageView flashback = ViewBindings.findChildViewById(rootView, id);
      if (flashback == null) {
        break missingId;
      }

      id = R.id.image_layout;
      ConstraintLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imdb_score;
      BraronoTextView imdbScore = ViewBindings.findChildViewById(rootView, id);
      if (imdbScore == null) {
        break missingId;
      }

      id = R.id.information_layout;
      ConstraintLayout informationLayout = ViewBindings.findChildViewById(rootView, id);
      if (informationLayout == null) {
        break missingId;
      }

      // No lookup here, since the root itself is the main layout. This cast throws
      // ClassCastException if the root is not a ConstraintLayout, before any of the later ids are
      // checked.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.media_route_button;
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.meta_info;
      FlexboxLayout metaInfo = ViewBindings.findChildViewById(rootView, id);
      if (metaInfo == null) {
        break missingId;
      }

      id = R.id.operatorRatingLayout;
      LinearLayout operatorRatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (operatorRatingLayout == null) {
        break missingId;
      }

      id = R.id.playing_title;
      BraronoBoldTextView playingTitle = ViewBindings.findChildViewById(rootView, id);
      if (playingTitle == null) {
        break missingId;
      }

      id = R.id.program_description;
      BraronoTextView programDescription = ViewBindings.findChildViewById(rootView, id);
      if (programDescription == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.rating_layout;
      ConstraintLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.recorded_on;
      BraronoTextView recordedOn = ViewBindings.findChildViewById(rootView, id);
      if (recordedOn == null) {
        break missingId;
      }

      id = R.id.recording_locked;
      ImageView recordingLocked = ViewBindings.findChildViewById(rootView, id);
      if (recordingLocked == null) {
        break missingId;
      }

      id = R.id.recording_status;
      ImageView recordingStatus = ViewBindings.findChildViewById(rootView, id);
      if (recordingStatus == null) {
        break missingId;
      }

      id = R.id.reminder_button;
      ImageView reminderButton = ViewBindings.findChildViewById(rootView, id);
      if (reminderButton == null) {
        break missingId;
      }

      id = R.id.reminder_layout;
      ConstraintLayout reminderLayout = ViewBindings.findChildViewById(rootView, id);
      if (reminderLayout == null) {
        break missingId;
      }

      id = R.id.reminder_progress;
      ProgressBar reminderProgress = ViewBindings.findChildViewById(rootView, id);
      if (reminderProgress == null) {
        break missingId;
      }

      id = R.id.score_separator;
      BraronoTextView scoreSeparator = ViewBindings.findChildViewById(rootView, id);
      if (scoreSeparator == null) {
        break missingId;
      }

      id = R.id.season;
      BraronoTextView season = ViewBindings.findChildViewById(rootView, id);
      if (season == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.tabbar;
      TabLayout tabbar = ViewBindings.findChildViewById(rootView, id);
      if (tabbar == null) {
        break missingId;
      }

      id = R.id.table;
      TableLayout table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      id = R.id.time;
      BraronoTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_icon_container;
      LinearLayout timeIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeIconContainer == null) {
        break missingId;
      }

      id = R.id.title_layout;
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.top_banner_image;
      ImageView topBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (topBannerImage == null) {
        break missingId;
      }

      id = R.id.top_banner_image_container;
      CardView topBannerImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBannerImageContainer == null) {
        break missingId;
      }

      id = R.id.top_layout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.user_warning;
      BraronoBoldTextView userWarning = ViewBindings.findChildViewById(rootView, id);
      if (userWarning == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block. The root is cast again for the
      // rootView parameter, and the arguments follow the constructor's parameter order exactly.
      return new DetailFragmentEpgBinding((ConstraintLayout) rootView, actors, actorsRow, actorsTitle, blackout, buttonGrid, channelInformationLayout, channelName, directors, directorsRow, directorsTitle, episodeInformationLayout, episodeTitle, favoriteButton, favoriteProgress, favoriteRow, flashback, imageLayout, imdbScore, informationLayout, mainLayout, mediaRouteButton, metaInfo, operatorRatingLayout, playingTitle, programDescription, progressbar, ratingLayout, recordedOn, recordingLocked, recordingStatus, reminderButton, reminderLayout, reminderProgress, scoreSeparator, season, shareButton, tabbar, table, time, timeIconContainer, titleLayout, topBannerImage, topBannerImageContainer, topLayout, userWarning);
    }
    // getResourceName gives the id's package-qualified name in package:type/entry form, so the
    // message names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name, e.g. the qualified name of
    // actors_title in the case traced above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
