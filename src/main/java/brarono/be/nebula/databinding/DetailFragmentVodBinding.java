/*
 * Holds typed references to the views of the detail_fragment_vod layout, so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree from
 * R.layout.detail_fragment_vod and hands its root to bind. bind resolves every required child by
 * ID in a fixed order and only then calls the private constructor with all of them. If any child
 * is missing, bind throws instead of returning a partly filled object, so every public field of a
 * returned instance is non-null. The root must be a ConstraintLayout, and rootView and mainLayout
 * end up as the same object.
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
 * All fields are final and set once in the constructor, so an instance stays tied to the one view
 * tree it was bound to; binding another tree needs a new call to bind.
 */
public final class DetailFragmentVodBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind stores this same object in mainLayout as
   * well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is filled from the child whose ID is its name in snake case, e.g.
   * actorsTitle from R.id.actors_title; a few IDs keep camel case instead, such as buttonGrid from
   * R.id.buttonGrid and operatorRatingLayout from R.id.operatorRatingLayout.
   */
  @NonNull
  public final BraronoTextView actors;

  @NonNull
  public final TableRow actorsRow;

  @NonNull
  public final BraronoTextView actorsTitle;

  @NonNull
  public final RecyclerView buttonGrid;

  @NonNull
  public final ConstraintLayout channelInformationLayout;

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
  public final ConstraintLayout imageLayout;

  @NonNull
  public final BraronoTextView imdbScore;

  @NonNull
  public final ConstraintLayout informationLayout;

  /**
   * Not looked up by ID: bind casts the root view itself into this field, so it is the same object
   * as rootView and as the value getRoot returns.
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
  public final LinearLayout parentalRatingsContainer;

  @NonNull
  public final BraronoBoldTextView playingTitle;

  @NonNull
  public final BraronoBoldTextView price;

  @NonNull
  public final BraronoTextView programDescription;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final ConstraintLayout ratingLayout;

  @NonNull
  public final BraronoTextView recordedOn;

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
   * Private so that instances come only from bind, which has already checked every argument. The
   * parameter order must match the argument list in bind's return statement. Several neighbouring
   * parameters share a type, such as the many ConstraintLayout and text view parameters, so
   * swapping two would still compile but would wire the wrong views.
   */
  private DetailFragmentVodBinding(@NonNull ConstraintLayout rootView,
      @NonNull BraronoTextView actors, @NonNull TableRow actorsRow,
      @NonNull BraronoTextView actorsTitle, @NonNull RecyclerView buttonGrid,
      @NonNull ConstraintLayout channelInformationLayout, @NonNull BraronoTextView directors,
      @NonNull TableRow directorsRow, @NonNull BraronoTextView directorsTitle,
      @NonNull ConstraintLayout episodeInformationLayout, @NonNull BraronoTextView episodeTitle,
      @NonNull ImageView favoriteButton, @NonNull ProgressBar favoriteProgress,
      @NonNull FrameLayout favoriteRow, @NonNull ConstraintLayout imageLayout,
      @NonNull BraronoTextView imdbScore, @NonNull ConstraintLayout informationLayout,
      @NonNull ConstraintLayout mainLayout, @NonNull MediaRouteButton mediaRouteButton,
      @NonNull FlexboxLayout metaInfo, @NonNull LinearLayout operatorRatingLayout,
      @NonNull LinearLayout parentalRatingsContainer, @NonNull BraronoBoldTextView playingTitle,
      @NonNull BraronoBoldTextView price, @NonNull BraronoTextView programDescription,
      @NonNull ProgressBar progressbar, @NonNull ConstraintLayout ratingLayout,
      @NonNull BraronoTextView recordedOn, @NonNull ImageView reminderButton,
      @NonNull ConstraintLayout reminderLayout, @NonNull ProgressBar reminderProgress,
      @NonNull BraronoTextView scoreSeparator, @NonNull BraronoTextView season,
      @NonNull ImageView shareButton, @NonNull BraronoBoldTextView subscription,
      @NonNull TabLayout tabbar, @NonNull TableLayout table,
      @NonNull ConstraintLayout titleLayout, @NonNull ImageView topBannerImage,
      @NonNull CardView topBannerImageContainer, @NonNull ConstraintLayout topLayout,
      @NonNull BraronoBoldTextView userWarning) {
    // Plain assignments with no checks; the non-null guarantee comes from bind, not from here.
    this.rootView = rootView;
    this.actors = actors;
    this.actorsRow = actorsRow;
    this.actorsTitle = actorsTitle;
    this.buttonGrid = buttonGrid;
    this.channelInformationLayout = channelInformationLayout;
    this.directors = directors;
    this.directorsRow = directorsRow;
    this.directorsTitle = directorsTitle;
    this.episodeInformationLayout = episodeInformationLayout;
    this.episodeTitle = episodeTitle;
    this.favoriteButton = favoriteButton;
    this.favoriteProgress = favoriteProgress;
    this.favoriteRow = favoriteRow;
    this.imageLayout = imageLayout;
    this.imdbScore = imdbScore;
    this.informationLayout = informationLayout;
    this.mainLayout = mainLayout;
    this.mediaRouteButton = mediaRouteButton;
    this.metaInfo = metaInfo;
    this.operatorRatingLayout = operatorRatingLayout;
    this.parentalRatingsContainer = parentalRatingsContainer;
    this.playingTitle = playingTitle;
    this.price = price;
    this.programDescription = programDescription;
    this.progressbar = progressbar;
    this.ratingLayout = ratingLayout;
    this.recordedOn = recordedOn;
    this.reminderButton = reminderButton;
    this.reminderLayout = reminderLayout;
    this.reminderProgress = reminderProgress;
    this.scoreSeparator = scoreSeparator;
    this.season = season;
    this.shareButton = shareButton;
    this.subscription = subscription;
    this.tabbar = tabbar;
    this.table = table;
    this.titleLayout = titleLayout;
    this.topBannerImage = topBannerImage;
    this.topBannerImageContainer = topBannerImageContainer;
    this.topLayout = topLayout;
    this.userWarning = userWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The declared return type is ConstraintLayout rather than the View that ViewBinding declares,
    // so callers can use the root as a ConstraintLayout without casting.
    return rootView;
  }

  @NonNull
  public static DetailFragmentVodBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams from, so the root's
    // layout attributes are not turned into LayoutParams at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailFragmentVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams of the parent's type for
    // the root. Attaching is always false here, because adding is done in the next step, and bind
    // then runs on the same root either way.
    View root = inflater.inflate(R.layout.detail_fragment_vod, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns bind's result unchanged, and any missing-view exception from bind propagates to the
    // caller.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required IDs, including a root inflated elsewhere.
   * rootView must be a ConstraintLayout, because it is cast both for mainLayout and for the
   * constructor's root argument.
   */
  @NonNull
  public static DetailFragmentVodBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. Each step assigns it before searching, so after a
    // break it names exactly the view that was not found.
    int id;
    // Labeled block used as a single exit for failure: every missing view breaks out to the error
    // code after the block, while full success returns from inside it. The code after the block
    // therefore runs only on failure.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so when several views are
      // absent only the first one is reported; with both actors and userWarning missing, the
      // message names actors. ViewBindings.findChildViewById searches the descendants of rootView,
      // so the root's own ID never matches here.
      id = R.id.actors;
      // findChildViewById is generic, so the cast to the declared type happens at this assignment.
      // A view with the right ID but another class fails here with ClassCastException rather than
      // with the missing-view message.
      BraronoTextView actors = ViewBindings.findChildViewById(rootView, id);
      if (actors == null) {
        break missingId;
      }

      // Each block repeats the same three steps: set id, look up, break on null. Adding a required
      // view means adding a block of this shape, a field, a constructor parameter and a matching
      // argument in the return statement.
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

      // The root is cast here, after the informationLayout lookup and before the mediaRouteButton
      // lookup. A root of another type therefore throws ClassCastException only once the first
      // sixteen lookups have succeeded.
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

      id = R.id.parental_ratings_container;
      LinearLayout parentalRatingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentalRatingsContainer == null) {
        break missingId;
      }

      id = R.id.playing_title;
      BraronoBoldTextView playingTitle = ViewBindings.findChildViewById(rootView, id);
      if (playingTitle == null) {
        break missingId;
      }

      id = R.id.price;
      BraronoBoldTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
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

      // Reached only when every lookup above found its view. The arguments follow the
      // constructor's parameter order one for one, and mainLayout is passed alongside the cast
      // root, giving two references to the same view.
      return new DetailFragmentVodBinding((ConstraintLayout) rootView, actors, actorsRow,
          actorsTitle, buttonGrid, channelInformationLayout, directors, directorsRow,
          directorsTitle, episodeInformationLayout, episodeTitle, favoriteButton, favoriteProgress,
          favoriteRow, imageLayout, imdbScore, informationLayout, mainLayout, mediaRouteButton,
          metaInfo, operatorRatingLayout, parentalRatingsContainer, playingTitle, price,
          programDescription, progressbar, ratingLayout, recordedOn, reminderButton, reminderLayout,
          reminderProgress, scoreSeparator, season, shareButton, subscription, tabbar, table,
          titleLayout, topBannerImage, topBannerImageContainer, topLayout, userWarning);
    }
    // Runs only after a break. getResourceName turns the numeric ID into its full resource name in
    // the form package:id/entry, which makes the message readable. If the ID is unknown to these
    // resources, getResourceName itself throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no throws clause; the message carries the
    // resource name, so the missing view can be found in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
