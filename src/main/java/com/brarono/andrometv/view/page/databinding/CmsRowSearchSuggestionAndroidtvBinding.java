/*
 * Wraps the cms_row_search_suggestion_androidtv layout, inflating its views directly into a
 * container the caller supplies. bind then locates the filter_row RowRecyclerView inside it and
 * keeps the container itself as the root. Unlike the other bindings, getRoot here returns the
 * caller's parent, not a view created from the layout.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;
import com.brarono.andrometv.view.page.common.RowRecyclerView;

import java.util.Objects;

public final class CmsRowSearchSuggestionAndroidtvBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RowRecyclerView filterRow;

  private CmsRowSearchSuggestionAndroidtvBinding(@NonNull View rootView,
      @NonNull RowRecyclerView filterRow) {
    this.rootView = rootView;
    this.filterRow = filterRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CmsRowSearchSuggestionAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent cannot be null because the layout is added into it and the parent itself is what
    // gets bound.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.cms_row_search_suggestion_androidtv, parent);
    // Binding the parent, not a new root, means filter_row must be found among the parent's views
    // once the inflate call above has added them.
    return bind(parent);
  }

  @NonNull
  public static CmsRowSearchSuggestionAndroidtvBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filter_row;
      // The view with id filter_row has to be a RowRecyclerView; a missing one ends in the
      // NullPointerException below that names filter_row.
      RowRecyclerView filterRow = ViewBindings.findChildViewById(rootView, id);
      if (filterRow == null) {
        break missingId;
      }

      return new CmsRowSearchSuggestionAndroidtvBinding(rootView, filterRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
