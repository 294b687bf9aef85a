/*
 * Wraps the fragment_cms_page_android layout in a holder for three of its views under a
 * RelativeLayout root. The inflate overloads build the tree from the resource and pass its root to
 * bind. bind looks up fragment_error_message, rows and state in that order and throws at the first
 * missing one. Otherwise it builds the holder, whose fields and getRoot are all non-null.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.common.typeface.BraronoBoldTextView;
import com.brarono.andrometv.view.page.R;

public final class FragmentCmsPageAndroidBinding implements ViewBinding {
  /**
   * bind casts its argument to RelativeLayout, so binding a tree whose top view is another type
   * throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BraronoBoldTextView fragmentErrorMessage;

  @NonNull
  public final RecyclerView rows;

  @NonNull
  public final ProgressBar state;

  private FragmentCmsPageAndroidBinding(@NonNull RelativeLayout rootView,
      @NonNull BraronoBoldTextView fragmentErrorMessage, @NonNull RecyclerView rows,
      @NonNull ProgressBar state) {
    this.rootView = rootView;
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
  public static FragmentCmsPageAndroidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCmsPageAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attachToParent is always passed to the
    // inflater as false. The add happens just below, and only when requested; a requested add with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_cms_page_android, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCmsPageAndroidBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each null lookup into a jump to the error code, with id still set to
    // the view being searched for.
    missingId: {
      id = R.id.fragment_error_message;
      BraronoBoldTextView fragmentErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentErrorMessage == null) {
        break missingId;
      }

      id = R.id.rows;
      RecyclerView rows = ViewBindings.findChildViewById(rootView, id);
      if (rows == null) {
        break missingId;
      }

      id = R.id.state;
      ProgressBar state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      return new FragmentCmsPageAndroidBinding((RelativeLayout) rootView, fragmentErrorMessage,
          rows, state);
    }
    // Because lookups stop at the first miss, a layout lacking both rows and state reports only
    // rows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
