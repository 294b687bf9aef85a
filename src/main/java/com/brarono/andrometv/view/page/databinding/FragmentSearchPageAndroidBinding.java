/*
 * Wraps the fragment_search_page_android layout in a holder for five views under a
 * ConstraintLayout root. Those views are an error text view, a rows RecyclerView, a search icon, a
 * text input and a ProgressBar. Both inflate overloads build the tree from the resource and pass
 * its root to bind. bind looks each view up by id and throws at the first one missing. When all
 * are present, it builds the holder, so every field is non-null.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.common.typeface.BraronoBoldTextView;
import com.brarono.andrometv.view.page.R;

public final class FragmentSearchPageAndroidBinding implements ViewBinding {
  /**
   * The root comes from casting bind's argument to ConstraintLayout, so a tree with another
   * top-level type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BraronoBoldTextView fragmentErrorMessage;

  @NonNull
  public final RecyclerView rows;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ProgressBar state;

  private FragmentSearchPageAndroidBinding(@NonNull ConstraintLayout rootView,
      @NonNull BraronoBoldTextView fragmentErrorMessage, @NonNull RecyclerView rows,
      @NonNull ImageView searchIcon, @NonNull EditText searchInput, @NonNull ProgressBar state) {
    this.rootView = rootView;
    this.fragmentErrorMessage = fragmentErrorMessage;
    this.rows = rows;
    this.searchIcon = searchIcon;
    this.searchInput = searchInput;
    this.state = state;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchPageAndroidBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root comes back detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPageAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the parent can shape the root's layout
    // params without the view being added. The addView below does the attaching, and it throws
    // NullPointerException when asked to attach to a null parent.
    View root = inflater.inflate(R.layout.fragment_search_page_android, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchPageAndroidBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here with id still holding the missing view's id, skipping the
    // constructor call.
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

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // The view with id search_input must be an EditText; if it is missing, the error below names
      // it.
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

      return new FragmentSearchPageAndroidBinding((ConstraintLayout) rootView, fragmentErrorMessage,
          rows, searchIcon, searchInput, state);
    }
    // The error names only the first absent view in the order fragment_error_message, rows,
    // search_icon, search_input, state. For example, a layout with no search_icon and no state
    // reports search_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
