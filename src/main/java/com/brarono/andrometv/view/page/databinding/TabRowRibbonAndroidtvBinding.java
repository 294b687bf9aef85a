/*
 * Binds the tab row ribbon layout to typed fields for its content area, error message, favorite
 * icon, title, title container and two RowRecyclerView lists. inflate builds the layout with its
 * LinearLayout root and passes it to bind. bind looks up each of the seven child views by ID in a
 * fixed order and constructs the binding only when every one is found. The first missing view
 * aborts binding with a NullPointerException that names its ID.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;
import com.brarono.andrometv.view.page.common.RowRecyclerView;

public final class TabRowRibbonAndroidtvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final AppCompatImageView favoriteIcon;

  /**
   * recyclerView and tabs share the same type and differ only by the ID they were found under.
   */
  @NonNull
  public final RowRecyclerView recyclerView;

  @NonNull
  public final RowRecyclerView tabs;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleContainer;

  private TabRowRibbonAndroidtvBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout content, @NonNull TextView errorMessage,
      @NonNull AppCompatImageView favoriteIcon, @NonNull RowRecyclerView recyclerView,
      @NonNull RowRecyclerView tabs, @NonNull TextView title,
      @NonNull ConstraintLayout titleContainer) {
    this.rootView = rootView;
    this.content = content;
    this.errorMessage = errorMessage;
    this.favoriteIcon = favoriteIcon;
    this.recyclerView = recyclerView;
    this.tabs = tabs;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabRowRibbonAndroidtvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabRowRibbonAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added to it afterwards when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tab_row_ribbon_androidtv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabRowRibbonAndroidtvBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view was not found; id holds its ID.
    int id;
    // Lookups run in the order content, error_message, favorite_icon, recycler_view, tabs, title,
    // title_container, and id is reassigned before each one. For example, if favorite_icon is
    // absent, id still holds R.id.favorite_icon when the block is left, so that name appears in
    // the exception. Reordering the lookups changes which ID is reported when several views are
    // missing.
    missingId: {
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.favorite_icon;
      AppCompatImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RowRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabs;
      RowRecyclerView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all children are found; a root of another type
      // throws ClassCastException here.
      return new TabRowRibbonAndroidtvBinding((LinearLayout) rootView, content, errorMessage,
          favoriteIcon, recyclerView, tabs, title, titleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
