/*
 * Binds the error_fragment layout: a text view, a button and the ConstraintLayout root. bind needs
 * both children; a missing one makes it throw with that child's resource name. mainLayout is not
 * looked up, because it is the root view cast to ConstraintLayout.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;

public final class ErrorFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BraronoTextView error;

  @NonNull
  public final AppCompatButton errorButton;

  /**
   * The same object as the root view returned by getRoot().
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  private ErrorFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BraronoTextView error, @NonNull AppCompatButton errorButton,
      @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.error = error;
    this.errorButton = errorButton;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds the view to parent when attachToParent is true. In that case
    // parent must be non-null.
    View root = inflater.inflate(R.layout.error_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error;
      BraronoTextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.error_button;
      AppCompatButton errorButton = ViewBindings.findChildViewById(rootView, id);
      if (errorButton == null) {
        break missingId;
      }

      // No lookup: the root is cast to ConstraintLayout, and a root of another type throws
      // ClassCastException.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new ErrorFragmentBinding((ConstraintLayout) rootView, error, errorButton,
          mainLayout);
    }
    // Reached only through a break. id holds the id of error or error_button, whichever was
    // missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
