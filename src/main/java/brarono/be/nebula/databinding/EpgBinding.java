/*
 * Binds the epg layout, whose root is a RelativeLayout, to typed fields for its day bar, channel
 * bar, time bar and scroll views. inflate builds the tree from R.layout.epg and passes its root to
 * bind. bind looks up each child by ID in order and throws on the first required one that is
 * absent. bottomBackground is the exception: it is optional, so an instance may hold null there
 * while every other public field is non-null.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.customviews.scrollview.TwoDScrollView;

public final class EpgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The only nullable field. Code reading it must check for null, because bind stores whatever the
   * lookup returns, including null when the tree has no R.id.bottom_background.
   */
  @Nullable
  public final View bottomBackground;

  @NonNull
  public final RecyclerView daybar;

  @NonNull
  public final FrameLayout daybarParent;

  @NonNull
  public final RecyclerView epgChannelbar;

  @NonNull
  public final TextView epgNowIndicator;

  @NonNull
  public final ImageView epgTimeIndicator;

  @NonNull
  public final RelativeLayout epgTimebar;

  @NonNull
  public final FrameLayout epgTimebarContainer;

  @NonNull
  public final TwoDScrollView scrollArea;

  @NonNull
  public final RelativeLayout scrollFrame;

  @NonNull
  public final RelativeLayout timebar;

  @NonNull
  public final HorizontalScrollView timebarScrollview;

  /**
   * Parameter order must match the argument list in bind's return statement. Several parameters
   * share a type, such as two RecyclerView and three RelativeLayout views, so a swap would compile
   * but wire the wrong views.
   */
  private EpgBinding(@NonNull RelativeLayout rootView, @Nullable View bottomBackground,
      @NonNull RecyclerView daybar, @NonNull FrameLayout daybarParent,
      @NonNull RecyclerView epgChannelbar, @NonNull TextView epgNowIndicator,
      @NonNull ImageView epgTimeIndicator, @NonNull RelativeLayout epgTimebar,
      @NonNull FrameLayout epgTimebarContainer, @NonNull TwoDScrollView scrollArea,
      @NonNull RelativeLayout scrollFrame, @NonNull RelativeLayout timebar,
      @NonNull HorizontalScrollView timebarScrollview) {
    this.rootView = rootView;
    this.bottomBackground = bottomBackground;
    this.daybar = daybar;
    this.daybarParent = daybarParent;
    this.epgChannelbar = epgChannelbar;
    this.epgNowIndicator = epgNowIndicator;
    this.epgTimeIndicator = epgTimeIndicator;
    this.epgTimebar = epgTimebar;
    this.epgTimebarContainer = epgTimebarContainer;
    this.scrollArea = scrollArea;
    this.scrollFrame = scrollFrame;
    this.timebar = timebar;
    this.timebarScrollview = timebarScrollview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for LayoutParams, and attaching is done by hand below. Calling
    // with attachToParent true and a null parent throws at addView.
    View root = inflater.inflate(R.layout.epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgBinding bind(@NonNull View rootView) {
    // Set before each required lookup, so that after a break it holds the ID of the view that was
    // not found.
    int id;
    missingId: {
      // Not required; may be null
      View bottomBackground = ViewBindings.findChildViewById(rootView, R.id.bottom_background);

      // The optional lookup above neither touches id nor breaks, so a missing bottom_background is
      // never reported. The required lookups start here, and their order decides which missing
      // view is named first.
      id = R.id.daybar;
      RecyclerView daybar = ViewBindings.findChildViewById(rootView, id);
      if (daybar == null) {
        break missingId;
      }

      id = R.id.daybar_parent;
      FrameLayout daybarParent = ViewBindings.findChildViewById(rootView, id);
      if (daybarParent == null) {
        break missingId;
      }

      id = R.id.epg_channelbar;
      RecyclerView epgChannelbar = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelbar == null) {
        break missingId;
      }

      id = R.id.epg_now_indicator;
      TextView epgNowIndicator = ViewBindings.findChildViewById(rootView, id);
      if (epgNowIndicator == null) {
        break missingId;
      }

      id = R.id.epg_time_indicator;
      ImageView epgTimeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (epgTimeIndicator == null) {
        break missingId;
      }

      id = R.id.epg_timebar;
      RelativeLayout epgTimebar = ViewBindings.findChildViewById(rootView, id);
      if (epgTimebar == null) {
        break missingId;
      }

      id = R.id.epg_timebar_container;
      FrameLayout epgTimebarContainer = ViewBindings.findChildViewById(rootView, id);
      if (epgTimebarContainer == null) {
        break missingId;
      }

      id = R.id.scrollArea;
      TwoDScrollView scrollArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollArea == null) {
        break missingId;
      }

      id = R.id.scrollFrame;
      RelativeLayout scrollFrame = ViewBindings.findChildViewById(rootView, id);
      if (scrollFrame == null) {
        break missingId;
      }

      id = R.id.timebar;
      RelativeLayout timebar = ViewBindings.findChildViewById(rootView, id);
      if (timebar == null) {
        break missingId;
      }

      id = R.id.timebar_scrollview;
      HorizontalScrollView timebarScrollview = ViewBindings.findChildViewById(rootView, id);
      if (timebarScrollview == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all required lookups. A root of
      // another type therefore passes every lookup and then throws ClassCastException.
      return new EpgBinding((RelativeLayout) rootView, bottomBackground, daybar, daybarParent,
          epgChannelbar, epgNowIndicator, epgTimeIndicator, epgTimebar, epgTimebarContainer,
          scrollArea, scrollFrame, timebar, timebarScrollview);
    }
    // Reached only after a break; the numeric ID is turned into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
