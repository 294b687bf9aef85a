/*
 * Wraps the fragment_cms_page_androidtv layout in a holder for four views under a RelativeLayout
 * root. Those views are a FadingEdgeLayout, the error text view, a RateLimitedVerticalGridView for
 * the rows, and a ProgressBar. inflate builds the tree and hands its root to bind. bind finds each
 * view by id in a fixed order and throws naming the first one it cannot find. Otherwise it
 * constructs the holder.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.common.typeface.BraronoBoldTextView;
import com.brarono.andrometv.view.common.views.FadingEdgeLayout;
import com.brarono.andrometv.view.page.R;
import com.brarono.andrometv.view.page.RateLimitedVerticalGridView;

public final class FragmentCmsPageAndroidtvBinding implements ViewBinding {
  /**
   * bind gets this root by casting its argument to RelativeLayout, so a different top-level view
   * type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FadingEdgeLayout fadingEdgeLayout;

  @NonNull
  public final BraronoBoldTextView fragmentErrorMessage;

  /**
   * The rows lookup is typed as RateLimitedVerticalGridView, so the view with id rows in this
   * layout has to have that type.
   */
  @NonNull
  public final RateLimitedVerticalGridView rows;

  @NonNull
  public final ProgressBar state;

  private FragmentCmsPageAndroidtvBinding(@NonNull RelativeLayout rootView,
      @NonNull FadingEdgeLayout fadingEdgeLayout, @NonNull BraronoBoldTextView fragmentErrorMessage,
      @NonNull RateLimitedVerticalGridView rows, @NonNull ProgressBar state) {
    this.rootView = rootView;
    this.fadingEdgeLayout = fadingEdgeLayout;
    this.fragmentErrorMessage = fragmentErrorMessage;
    this.rows = rows;
    this.state = state;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCmsPageAndroidtvBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller receives a detached root with no
    // container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCmsPageAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the view is added to the parent below only when
    // attachToParent is true. In that case a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_cms_page_androidtv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCmsPageAndroidtvBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order fading_edge_layout, fragment_error_message, rows, state. A null
    // result leaves the block at once with id pointing at the failed one.
    missingId: {
      id = R.id.fading_edge_layout;
      FadingEdgeLayout fadingEdgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fadingEdgeLayout == null) {
        break missingId;
      }

      id = R.id.fragment_error_message;
      BraronoBoldTextView fragmentErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentErrorMessage == null) {
        break missingId;
      }

      id = R.id.rows;
      RateLimitedVerticalGridView rows = ViewBindings.findChildViewById(rootView, id);
      if (rows == null) {
        break missingId;
      }

      id = R.id.state;
      ProgressBar state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      return new FragmentCmsPageAndroidtvBinding((RelativeLayout) rootView, fadingEdgeLayout,
          fragmentErrorMessage, rows, state);
    }
    // The resource name of the first missing id goes into the message. For example, if
    // fading_edge_layout is absent, that is the one reported, whatever else is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
