/*
 * Binds the search suggestion row layout to typed fields. inflate builds the view tree from the
 * layout resource and passes its root to bind, which looks up the required title text view and
 * throws if it is absent. Callers can either bind a view that is already inflated or inflate it
 * and, optionally, attach it in one step.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class SearchSuggestionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself into this field
   * instead of looking up a child view.
   */
  @NonNull
  public final RelativeLayout relativeLayoutSearchSuggestion;

  @NonNull
  public final TextView title;

  private SearchSuggestionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeLayoutSearchSuggestion, @NonNull TextView title) {
    this.rootView = rootView;
    this.relativeLayoutSearchSuggestion = relativeLayoutSearchSuggestion;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the parent supply layout params while the view
    // is added separately, only when asked. As a result, bind always receives the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.search_suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSuggestionItemBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view was not found; id holds its ID.
    RelativeLayout relativeLayoutSearchSuggestion = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SearchSuggestionItemBinding((RelativeLayout) rootView,
          relativeLayoutSearchSuggestion, title);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
