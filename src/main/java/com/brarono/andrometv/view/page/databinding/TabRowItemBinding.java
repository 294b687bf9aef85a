/*
 * Wraps the tab row item layout, whose root is a single AppCompatButton, so there are no child
 * views to look up. inflate builds the view from the layout and hands it to bind, which only
 * checks and casts the root.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.brarono.andrometv.view.page.R;

public final class TabRowItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatButton rootView;

  private TabRowItemBinding(@NonNull AppCompatButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatButton getRoot() {
    return rootView;
  }

  @NonNull
  public static TabRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params, and the view is added to it afterwards when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tab_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabRowItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException when the view is not an AppCompatButton.
    return new TabRowItemBinding((AppCompatButton) rootView);
  }
}
