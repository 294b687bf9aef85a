package com.brarono.andrometv.player.surface.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.player.surface.base.R;

/**
 * The type Fragment closed caption binding.
 */
public final class FragmentClosedCaptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The Filter content list.
   */
  @NonNull
  public final ListView filterContentList;

  /**
   * Private constructor, so instances come only from bind.
   */
  private FragmentClosedCaptionBinding(@NonNull LinearLayout rootView,
      @NonNull ListView filterContentList) {
    this.rootView = rootView;
    this.filterContentList = filterContentList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate fragment closed caption binding.
   *
   * @param inflater the inflater
   * @return the fragment closed caption binding
   */
  @NonNull
  public static FragmentClosedCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate fragment closed caption binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the fragment closed caption binding
   */
  @NonNull
  public static FragmentClosedCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand. attachToParent true needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_closed_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind fragment closed caption binding.
   *
   * @param rootView the root view
   * @return the fragment closed caption binding
   */
  @NonNull
  public static FragmentClosedCaptionBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a missing child break out to one error path that knows its id.
    missingId: {
      id = R.id.filter_content_list;
      ListView filterContentList = ViewBindings.findChildViewById(rootView, id);
      if (filterContentList == null) {
        break missingId;
      }

      // Assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException.
      return new FragmentClosedCaptionBinding((LinearLayout) rootView, filterContentList);
    }
    // A missing child fails fast with its resource name instead of returning a half-bound object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
