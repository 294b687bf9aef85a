/*
 * Wraps the cms_row_search_suggestion_android layout, whose views are inflated straight into a
 * container the caller supplies. bind then finds the filter_row RecyclerView under that container.
 * The container itself becomes the root returned by getRoot.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

import java.util.Objects;

public final class CmsRowSearchSuggestionAndroidBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView filterRow;

  private CmsRowSearchSuggestionAndroidBinding(@NonNull View rootView,
      @NonNull RecyclerView filterRow) {
    this.rootView = rootView;
    this.filterRow = filterRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CmsRowSearchSuggestionAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout's views are added directly into it and the parent is
    // then bound as the root. That is why there is no overload without a parent.
    Objects.requireNonNull(parent, "parent");
    // This two-argument inflate attaches to the non-null parent, so nothing is returned or added
    // separately.
    inflater.inflate(R.layout.cms_row_search_suggestion_android, parent);
    return bind(parent);
  }

  @NonNull
  public static CmsRowSearchSuggestionAndroidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filter_row;
      RecyclerView filterRow = ViewBindings.findChildViewById(rootView, id);
      if (filterRow == null) {
        break missingId;
      }

      // rootView is stored without a cast because it is whatever container the caller passed in.
      return new CmsRowSearchSuggestionAndroidBinding(rootView, filterRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
