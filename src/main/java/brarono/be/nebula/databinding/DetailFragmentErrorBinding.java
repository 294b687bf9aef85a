/*
 * Binds the detail error layout to typed references to its background image, error text and root.
 * It follows the same inflate-then-bind path: the inflate overloads create the tree and delegate
 * to bind, which looks up the two child ids in order and throws, naming the first one that is
 * missing.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class DetailFragmentErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView detailErrorBackground;

  @NonNull
  public final TextView error;

  @NonNull
  public final ConstraintLayout mainLayout;

  private DetailFragmentErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView detailErrorBackground, @NonNull TextView error,
      @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.detailErrorBackground = detailErrorBackground;
    this.error = error;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailFragmentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies LayoutParams; attaching happens below when
    // requested.
    View root = inflater.inflate(R.layout.detail_fragment_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailFragmentErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.detail_error_background;
      ImageView detailErrorBackground = ViewBindings.findChildViewById(rootView, id);
      if (detailErrorBackground == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      // Cast rather than looked up, so mainLayout is the same object as rootView, and a root of
      // another class fails here.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new DetailFragmentErrorBinding((ConstraintLayout) rootView,
          detailErrorBackground, error, mainLayout);
    }
    // Reached only after a break; id then holds whichever lookup failed, e.g. R.id.error when the
    // background was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
