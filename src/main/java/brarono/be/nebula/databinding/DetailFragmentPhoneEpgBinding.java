/*
 * Binds the views of the detail_fragment_phone_epg layout to typed, final fields so callers can
 * use them without their own findViewById calls. The inflate methods inflate the layout without
 * attaching it, add it to the parent only when asked, and then hand the new root to bind. bind
 * looks up each child by its resource id, builds the binding only if every required view is found,
 * and otherwise throws a NullPointerException naming the first id it could not find. The barrier
 * is the one view allowed to be missing, and mainLayout is the root itself rather than a looked-up
 * child.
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
import androidx.constraintlayout.widget.Barrier;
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
 * Instances can only come from bind, because the constructor is private; every field is final and
 * set once, so a binding always refers to one inflated layout tree.
 */
public final class DetailFragmentPhoneEpgBinding implements ViewBinding {
  /**
   * The root view passed to bind, cast to ConstraintLayout; getRoot returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BraronoTextView actors;

  @NonNull
  public final TableRow actorsRow;

  @NonNull
  public final BraronoTextView actorsTitle;

  /**
   * The only field that may be null, since bind never rejects a missing barrier; callers must
   * null-check it before use.
   */
  @Nullable
  public final Barrier barrier;

  @NonNull
  public final BraronoBoldTextView blackout;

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
  public final BraronoTextView directorsTitle;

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
   * Holds the same object as rootView, because bind assigns it from the root cast rather than from
   * a child lookup.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final FlexboxLayout metaInfo;

  @NonNull
  public final LinearLayout operatorRatingLayout;

  @NonNull
  public final BraronoBoldTextView playingTitle;

  @NonNull
  public final BraronoTextView price;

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

  @NonNull
  public final BraronoBoldTextView subscription;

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
  public final BraronoBoldTextView userWarning;

  /**
   * Stores the arguments without checking them; bind has already made sure that every argument
   * except barrier is non-null.
   */
  private DetailFragmentPhoneEpgBinding(@NonNull ConstraintLayout rootView,
      @NonNull BraronoTextView actors, @NonNull TableRow actorsRow,
      @NonNull BraronoTextView actorsTitle, @Nullable Barrier barrier,
      @NonNull BraronoBoldTextView blackout, @NonNull RecyclerView buttonGrid,
      @NonNull ConstraintLayout channelInformationLayout, @NonNull BraronoBoldTextView channelName,
      @NonNull BraronoTextView directors, @NonNull TableRow directorsRow,
      @NonNull BraronoTextView directorsTitle, @NonNull ConstraintLayout episodeInformationLayout,
      @NonNull BraronoTextView episodeTitle, @NonNull ImageView favoriteButton,
      @NonNull ProgressBar favoriteProgress, @NonNull FrameLayout favoriteRow,
      @NonNull ImageView flashback, @NonNull ConstraintLayout imageLayout,
      @NonNull BraronoTextView imdbScore, @NonNull ConstraintLayout informationLayout,
      @NonNull ConstraintLayout mainLayout, @NonNull MediaRouteButton mediaRouteButton,
      @NonNull FlexboxLayout metaInfo, @NonNull LinearLayout operatorRatingLayout,
      @NonNull BraronoBoldTextView playingTitle, @NonNull BraronoTextView price,
      @NonNull BraronoTextView programDescription, @NonNull ProgressBar progressbar,
      @NonNull ConstraintLayout ratingLayout, @NonNull BraronoTextView recordedOn,
      @NonNull ImageView recordingLocked, @NonNull ImageView recordingStatus,
      @NonNull ImageView reminderButton, @NonNull ConstraintLayout reminderLayout,
      @NonNull ProgressBar reminderProgress, @NonNull BraronoTextView scoreSeparator,
      @NonNull BraronoTextView season, @NonNull ImageView shareButton,
      @NonNull BraronoBoldTextView subscription, @NonNull TabLayout tabbar,
      @NonNull TableLayout table, @NonNull BraronoTextView time,
      @NonNull LinearLayout timeIconContainer, @NonNull ConstraintLayout titleLayout,
      @NonNull ImageView topBannerImage, @NonNull CardView topBannerImageContainer,
      @NonNull BraronoBoldTextView userWarning) {
    this.rootView = rootView;
    this.actors = actors;
    this.actorsRow = actorsRow;
    this.actorsTitle = actorsTitle;
    this.barrier = barrier;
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
    this.price = price;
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
    this.subscription = subscription;
    this.tabbar = tabbar;
    this.table = table;
    this.time = time;
    this.timeIconContainer = timeIconContainer;
    this.titleLayout = titleLayout;
    this.topBannerImage = topBannerImage;
    this.topBannerImageContainer = topBannerImageContainer;
    this.userWarning = userWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout the whole binding hangs from, for the host to display or add to
    // its own hierarchy.
    return rootView;
  }

  @NonNull
  public static DetailFragmentPhoneEpgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent is used to build layout parameters for the root, and
    // the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailFragmentPhoneEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the inflated root and not the parent;
    // with true it would return the parent, and bind would then cast the parent and search it
    // instead. The parent, when given, is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.detail_fragment_phone_epg, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing required view still throws even though the
    // root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static DetailFragmentPhoneEpgBinding bind(@NonNull View rootView) {
    // Each required lookup assigns its resource id here before searching, so after a break this
    // variable names the view that was not found.
    int id;
    // Any break leaves this labeled block, skipping the return at its end and falling through to
    // the throw below; reaching the return means every required lookup succeeded.
    missingId: {
      id = R.id.actors;
      // findChildViewById searches the children of rootView and their descendants and returns null
      // when nothing has the id; the result is cast to the declared type, so a view of another
      // class under this id fails with a ClassCastException.
      BraronoTextView actors = ViewBindings.findChildViewById(rootView, id);
      if (actors == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first null, so if several required views are
      // absent, only the first one in this order is reported.
      id = R.id.actors_row;
      TableRow actorsRow = ViewBindings.findChildViewById(rootView, id);
      if (actorsRow == null) {
        break missingId;
      }

      id = R.id.actors_title;
      BraronoTextView actorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (actorsTitle == null) {
        break missingId;
      }

      // Optional: the barrier is not present in every layout variant
      Barrier barrier = ViewBindings.findChildViewById(rootView, R.id.barrier);

      id = R.id.blackout;
      // The bold and plain text view classes are distinct types, so swapping them in the layout
      // would pass the null check yet fail the cast.
      BraronoBoldTextView blackout = ViewBindings.findChildViewById(rootView, id);
      if (blackout == null) {
        break missingId;
      }

      // The id for this view is camel-cased while most others use underscores; the lookup must use
      // the exact generated constant.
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
      BraronoTextView directorsTitle = ViewBindings.findChildViewById(rootView, id);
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

      // The root is cast instead of searched for, because findChildViewById only looks at children
      // and would never return the root itself; if the root is not a ConstraintLayout, this cast
      // throws a ClassCastException.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      // The id variable is only updated for required lookups, so the earlier cast of the root and
      // the optional barrier can never be the id reported in the exception.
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

      // Another camel-cased id; a rename in the layout must be matched here, or the lookup returns
      // null and binding fails.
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

      id = R.id.price;
      BraronoTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.program_description;
      BraronoTextView programDescription = ViewBindings.findChildViewById(rootView, id);
      if (programDescription == null) {
        break missingId;
      }

      // A plain ProgressBar, distinct from the favorite and reminder progress bars looked up by
      // their own ids.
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

      // The reminder button, its layout and its progress bar are three independent lookups; any
      // one of them missing aborts binding.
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

      id = R.id.subscription;
      BraronoBoldTextView subscription = ViewBindings.findChildViewById(rootView, id);
      if (subscription == null) {
        break missingId;
      }

      // TabLayout comes from the material library, so the layout must use that class under this id
      // for the cast to succeed.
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

      // The last required lookup; once it succeeds, every non-optional field has a non-null value.
      id = R.id.user_warning;
      BraronoBoldTextView userWarning = ViewBindings.findChildViewById(rootView, id);
      if (userWarning == null) {
        break missingId;
      }

      // Arguments are matched to constructor parameters by position only, so swapping two of the
      // same type, such as two text views, would compile and silently bind the wrong views; the
      // order here must follow the constructor's parameter list exactly.
      return new DetailFragmentPhoneEpgBinding((ConstraintLayout) rootView, actors, actorsRow,
          actorsTitle, barrier, blackout, buttonGrid, channelInformationLayout, channelName,
          directors, directorsRow, directorsTitle, episodeInformationLayout, episodeTitle,
          favoriteButton, favoriteProgress, favoriteRow, flashback, imageLayout, imdbScore,
          informationLayout, mainLayout, mediaRouteButton, metaInfo, operatorRatingLayout,
          playingTitle, price, programDescription, progressbar, ratingLayout, recordedOn,
          recordingLocked, recordingStatus, reminderButton, reminderLayout, reminderProgress,
          scoreSeparator, season, shareButton, subscription, tabbar, table, time, timeIconContainer,
          titleLayout, topBannerImage, topBannerImageContainer, userWarning);
    }
    // Runs only after a break. The resource name has the form package:type/entry, so a missing
    // R.id.price would report "Missing required view with ID: brarono.be.nebula:id/price".
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the saved id into its full name for the message, and the exception
    // type is NullPointerException even though nothing was dereferenced; callers catching failures
    // must expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
