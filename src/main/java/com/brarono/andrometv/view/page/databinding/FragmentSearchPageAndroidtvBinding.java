/*
 * Wraps the fragment_search_page_androidtv layout in a holder for six views under a RelativeLayout
 * root. Those views are a FadingEdgeLayout, an error text view, a RateLimitedVerticalGridView for
 * rows, a search icon, a text input and a ProgressBar. inflate builds the tree from the resource
 * and hands the root to bind. bind looks up each view by id in a fixed order and throws naming the
 * first one it cannot find. Otherwise it creates the holder, whose fields are all non-null and
 * whose getRoot returns the RelativeLayout.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public final class FragmentSearchPageAndroidtvBinding implements ViewBinding {
  /**
   * Assigned from a cast to RelativeLayout in bind, so the layout's top view must be a
   * RelativeLayout or binding throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FadingEdgeLayout fadingEdgeLayout;

  @NonNull
  public final BraronoBoldTextView fragmentErrorMessage;

  /**
   * Typed as RateLimitedVerticalGridView, so the rows view in this layout must have that type.
   */
  @NonNull
  public final RateLimitedVerticalGridView rows;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ProgressBar state;

  private FragmentSearchPageAndroidtvBinding(@NonNull RelativeLayout rootView,
      @NonNull FadingEdgeLayout fadingEdgeLayout, @NonNull BraronoBoldTextView fragmentErrorMessage,
      @NonNull RateLimitedVerticalGridView rows, @NonNull ImageView searchIcon,
      @NonNull EditText searchInput, @NonNull ProgressBar state) {
    this.rootView = rootView;
    this.fadingEdgeLayout = fadingEdgeLayout;
    this.fragmentErrorMessage = fragmentErrorMessage;
    this.rows = rows;
    this.searchIcon = searchIcon;
    this.searchInput = searchInput;
    this.state = state;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchPageAndroidtvBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching yields a detached root whose layout params are not derived
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPageAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent provide layout params while the explicit
    // addView below decides attachment. That addView throws NullPointerException if attaching is
    // requested with a null parent.
    View root = inflater.inflate(R.layout.fragment_search_page_androidtv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchPageAndroidtvBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null exits this labeled block early; id then identifies the missing
    // view for the message below.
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

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.state;
      ProgressBar state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded, so the constructor never receives a null
      // view.
      return new FragmentSearchPageAndroidtvBinding((RelativeLayout) rootView, fadingEdgeLayout,
          fragmentErrorMessage, rows, searchIcon, searchInput, state);
    }
    // Only the first miss appears in the message. The lookup order is fading_edge_layout,
    // fragment_error_message, rows, search_icon, search_input, state, so a layout missing rows and
    // state names rows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
