/*
 * View binding for activity_edit_profile. bind looks up each required child by id under the given
 * root in a fixed order, and it constructs the binding only when all six are found; otherwise it
 * throws and names the first missing id. The inflate overloads inflate the layout without
 * attaching it, add it to the parent if asked, and then call bind. getRoot returns the
 * LinearLayout that the binding was made from.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds activity_edit_profile: a LinearLayout root with the back button, the save button and its
 * progress indicator, the name field with its title, and the delete button. All fields are
 * required.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final BraronoTextView filterButton;

  @NonNull
  public final ProgressBar filterProgress;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final Button profileDeleteButton;

  /**
   * Private, so every instance comes from bind after all six lookups have succeeded.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull BraronoTextView filterButton,
      @NonNull ProgressBar filterProgress, @NonNull TextInputEditText nameInput,
      @NonNull TextView nameTitle, @NonNull Button profileDeleteButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.filterButton = filterButton;
    this.filterProgress = filterProgress;
    this.nameInput = nameInput;
    this.nameTitle = nameTitle;
    this.profileDeleteButton = profileDeleteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's XML layout params are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Adding to it happens below, and a null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so only the first missing view is reported.
    missingId: {
      id = R.id.back_button;
      // findChildViewById searches the descendants of the root, not the root itself, so nested
      // views are found.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        // Leaves the labeled block, which skips construction and reaches the throw below with id
        // still naming this view.
        break missingId;
      }

      id = R.id.filter_button;
      BraronoTextView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filter_progress;
      ProgressBar filterProgress = ViewBindings.findChildViewById(rootView, id);
      if (filterProgress == null) {
        break missingId;
      }

      id = R.id.name_input;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.profile_delete_button;
      Button profileDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (profileDeleteButton == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout; any other root throws
      // ClassCastException after every id is found.
      return new ActivityEditProfileBinding((LinearLayout) rootView, backButton, filterButton,
          filterProgress, nameInput, nameTitle, profileDeleteButton);
    }
    // getResourceName gives the full package:type/entry name of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
