/*
 * Creates typed references to the header's views, either from a freshly inflated tree or from an
 * existing one passed to bind; both inflate methods end in bind. bind checks the image first and
 * the text second, and reports only the first one missing.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;

/**
 * Binds the nav_header layout: a ConstraintLayout root with one image and one BraronoTextView,
 * both required.
 */
public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView navHeaderImageView;

  @NonNull
  public final BraronoTextView navHeaderTextView;

  /**
   * Only reached from bind after both lookups succeed, so neither field is ever null.
   */
  private NavHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView navHeaderImageView, @NonNull BraronoTextView navHeaderTextView) {
    this.rootView = rootView;
    this.navHeaderImageView = navHeaderImageView;
    this.navHeaderTextView = navHeaderTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root by hand keeps layout params from the
    // parent while attaching only when asked; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nav_header_image_view;
      ImageView navHeaderImageView = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderImageView == null) {
        break missingId;
      }

      id = R.id.nav_header_text_view;
      // The view under this id must be an BraronoTextView. A plain TextView there throws
      // ClassCastException on assignment, not the missing-view error.
      BraronoTextView navHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderTextView == null) {
        break missingId;
      }

      return new NavHeaderBinding((ConstraintLayout) rootView, navHeaderImageView,
          navHeaderTextView);
    }
    // Resolves the id left by the failing check into its resource name for the message; for
    // example, R.id.nav_header_text_view when the image was found but the text view was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
