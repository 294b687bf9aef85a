/*
 * Wraps the row_free_space layout in a holder for a ProgressBar and a title TextView under a
 * ConstraintLayout root. The inflate overloads build the view tree and pass the root to bind. bind
 * looks up free_space_progress and then free_space_title, and throws naming the first one it
 * cannot find. When both are present, it builds the holder.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class RowFreeSpaceBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so another top-level view type fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar freeSpaceProgress;

  @NonNull
  public final TextView freeSpaceTitle;

  private RowFreeSpaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar freeSpaceProgress, @NonNull TextView freeSpaceTitle) {
    this.rootView = rootView;
    this.freeSpaceProgress = freeSpaceProgress;
    this.freeSpaceTitle = freeSpaceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFreeSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is returned detached and without container-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFreeSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only shapes layout params. Attaching is done by the
    // addView below, which throws NullPointerException if requested with a null parent.
    View root = inflater.inflate(R.layout.row_free_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFreeSpaceBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block with id set to its id. If both views are absent,
    // free_space_progress is the one reported, since it is looked up first.
    missingId: {
      id = R.id.free_space_progress;
      ProgressBar freeSpaceProgress = ViewBindings.findChildViewById(rootView, id);
      if (freeSpaceProgress == null) {
        break missingId;
      }

      id = R.id.free_space_title;
      TextView freeSpaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (freeSpaceTitle == null) {
        break missingId;
      }

      return new RowFreeSpaceBinding((ConstraintLayout) rootView, freeSpaceProgress, freeSpaceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
