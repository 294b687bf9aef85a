/*
 * Turns a version_fragment view tree into typed references: inflate builds the tree and passes it
 * to bind, or a caller binds an existing one. bind requires environmentName, userName and
 * versionName in that order, and throws on the first that is missing, naming its id.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;

/**
 * Binds version_fragment: a LinearLayout root with three required BraronoTextView fields.
 */
public final class VersionFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BraronoTextView environmentName;

  @NonNull
  public final BraronoTextView userName;

  @NonNull
  public final BraronoTextView versionName;

  /**
   * Private, so every instance comes from bind with all three text views found.
   */
  private VersionFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull BraronoTextView environmentName, @NonNull BraronoTextView userName,
      @NonNull BraronoTextView versionName) {
    this.rootView = rootView;
    this.environmentName = environmentName;
    this.userName = userName;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VersionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VersionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call; attaching is done by addView only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.version_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VersionFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, and on a null result the break skips the constructor;
    // for example, a missing userName leaves id as R.id.userName for the message below.
    missingId: {
      id = R.id.environmentName;
      BraronoTextView environmentName = ViewBindings.findChildViewById(rootView, id);
      if (environmentName == null) {
        break missingId;
      }

      id = R.id.userName;
      BraronoTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.versionName;
      BraronoTextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root, and any other root throws ClassCastException after
      // all lookups pass.
      return new VersionFragmentBinding((LinearLayout) rootView, environmentName, userName,
          versionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
