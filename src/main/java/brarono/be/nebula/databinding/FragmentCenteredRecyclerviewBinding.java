/*
 * Gives typed access to the single RecyclerView in the fragment_centered_recyclerview layout,
 * whose root is a ConstraintLayout. inflate creates the tree and passes it to bind. bind either
 * returns the binding or throws, naming the missing id.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class FragmentCenteredRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerview;

  private FragmentCenteredRecyclerviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCenteredRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attachment, and no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCenteredRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view to parent only when asked. A null parent with
    // attachToParent set to true fails in addView.
    View root = inflater.inflate(R.layout.fragment_centered_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCenteredRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup takes place; a null result jumps to the throw below with id still set to the
    // recyclerview id.
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws ClassCastException if the layout root is
      // of another type.
      return new FragmentCenteredRecyclerviewBinding((ConstraintLayout) rootView, recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
