/*
 * Holds typed references to the views of the detail_fragment_phone_vod layout, so callers can
 * reach each one without a lookup of their own. inflate builds the view tree from the layout
 * resource, may add it to a parent, and passes the root to bind. bind finds each child by id,
 * stops at the first required view that is missing and throws, and otherwise passes every view it
 * found to the private constructor. The resulting object holds only final references. getRoot
 * returns the root ConstraintLayout, which is also exposed as mainLayout.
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
 * Instances come only from bind, because the constructor is private. Every field is final, so a
 * binding stays tied to the one view tree it was built from.
 */
public final class DetailFragmentPhoneVodBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. It is private, so callers reach it through the
   * ViewBinding interface method.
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
   * This is the only field that may be null, because bind does not fail when the barrier is
   * absent. Check it before use.
   */
  @Nullable
  public final Barrier barrier;

  @NonNull
  public final RecyclerView buttonGrid;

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
   * This is the same object as rootView, because bind casts the root instead of searching for a
   * child with this id.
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
  public final BraronoBoldTextView userWarning;

  /**
   * The argument order must match the call in bind exactly. Many parameters share a type, such as
   * the several BraronoTextView, ConstraintLayout, ImageView and ProgressBar values, so a swapped
   * pair would still compile and would bind the wrong view.
   */
  private DetailFragmentPhoneVodBinding(@NonNull ConstraintLayout rootView,
      @NonNull BraronoTextView actors, @NonNull TableRow actorsRow,
      @NonNull BraronoTextView actorsTitle, @Nullable Barrier barrier,
      @NonNull RecyclerView buttonGrid, @NonNull BraronoTextView directors,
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
      @NonNull ImageView reminderButton, @NonNull ConstraintLayout reminderLayout,
      @NonNull ProgressBar reminderProgress, @NonNull BraronoTextView scoreSeparator,
      @NonNull BraronoTextView season, @NonNull ImageView shareButton,
      @NonNull BraronoBoldTextView subscription, @NonNull TabLayout tabbar,
      @NonNull TableLayout table, @NonNull ConstraintLayout titleLayout,
      @NonNull ImageView topBannerImage, @NonNull CardView topBannerImageContainer,
      @NonNull BraronoBoldTextView userWarning) {
    // These are plain assignments: no view is configured or given a listener here, so all setup is
    // left to the code that uses the binding.
    this.rootView = rootView;
    this.actors = actors;
    this.actorsRow = actorsRow;
    this.actorsTitle = actorsTitle;
    this.barrier = barrier;
    this.buttonGrid = buttonGrid;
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
    this.userWarning = userWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailFragmentPhoneVodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailFragmentPhoneVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false, so LayoutInflater can still use parent to build layout
    // params while this method decides on adding.
    View root = inflater.inflate(R.layout.detail_fragment_phone_vod, parent, false);
    // Adding happens before bind. If a required view is missing, the exception is thrown after the
    // root is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailFragmentPhoneVodBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives the break and can be
    // reported.
    int id;
    missingId: {
      // Each required step assigns id before searching, so a break reports exactly the view that
      // failed. The barrier lookup skips this assignment, which is harmless only because that
      // lookup never breaks.
      id = R.id.actors;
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
      BraronoTextView actorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (actorsTitle == null) {
        break missingId;
      }

      // The barrier is optional in this layout
      Barrier barrier = ViewBindings.findChildViewById(rootView, R.id.barrier);

      // From here on, every lookup again both records its id and checks for null. Moving the
      // optional barrier lookup elsewhere does not change which id is reported.
      id = R.id.buttonGrid;
      RecyclerView buttonGrid = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrid == null) {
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

      // The root itself is the main layout, so it is cast rather than searched for. A root that is
      // not a ConstraintLayout throws ClassCastException here, not the missing-view error below.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      // The media route button is required like the other views, so a layout variant without it
      // fails binding entirely.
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

      // progressbar is a separate view from favoriteProgress and reminderProgress. All three are
      // required and are looked up by their own ids.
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

      // The lookup order only decides which missing view gets reported first. If several views are
      // missing, only the earliest one in this sequence appears in the message.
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

      // This is the last required lookup. If it fails, every earlier view was found, and the
      // message names only user_warning.
      id = R.id.user_warning;
      BraronoBoldTextView userWarning = ViewBindings.findChildViewById(rootView, id);
      if (userWarning == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The root is cast again for the rootView
      // parameter, so rootView and mainLayout hold the same view.
      return new DetailFragmentPhoneVodBinding((ConstraintLayout) rootView, actors, actorsRow,
          actorsTitle, barrier, buttonGrid, directors, directorsRow, directorsTitle,
          episodeInformationLayout, episodeTitle, favoriteButton, favoriteProgress, favoriteRow,
          imageLayout, imdbScore, informationLayout, mainLayout, mediaRouteButton, metaInfo,
          operatorRatingLayout, parentalRatingsContainer, playingTitle, price, programDescription,
          progressbar, ratingLayout, reminderButton, reminderLayout, reminderProgress, scoreSeparator,
          season, shareButton, subscription, tabbar, table, titleLayout, topBannerImage,
          topBannerImageContainer, userWarning);
    }
    // Example: if favorite_progress is absent, id still holds R.id.favorite_progress, and
    // getResourceName returns a name of the form package:id/favorite_progress, which ends the
    // message. getResourceName itself throws Resources.NotFoundException if the id has no entry in
    // the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this exception, so it reaches whoever called bind or inflate. No partly
    // built binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
