/*
 * Wraps the cms_row_ribbon_androidtv layout in a holder with the same six typed views as the
 * non-TV ribbon row, except that the list is a RowRecyclerView. inflate builds the tree and hands
 * its root to bind. bind finds each child by id in a fixed order and throws naming the first one
 * it cannot find. Otherwise it constructs the holder, whose fields are all non-null and whose
 * getRoot returns the LinearLayout root.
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

public final class CmsRowRibbonAndroidtvBinding implements ViewBinding {
  /**
   * Set from bind's argument through a cast to LinearLayout, so the layout's top view must be a
   * LinearLayout or binding throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final AppCompatImageView favoriteIcon;

  /**
   * The lookup below is typed as RowRecyclerView, so the view with id recycler_view in this layout
   * has to be of that type.
   */
  @NonNull
  public final RowRecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleContainer;

  private CmsRowRibbonAndroidtvBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout content, @NonNull TextView errorMessage,
      @NonNull AppCompatImageView favoriteIcon, @NonNull RowRecyclerView recyclerView,
      @NonNull TextView title, @NonNull ConstraintLayout titleContainer) {
    this.rootView = rootView;
    this.content = content;
    this.errorMessage = errorMessage;
    this.favoriteIcon = favoriteIcon;
    this.recyclerView = recyclerView;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CmsRowRibbonAndroidtvBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CmsRowRibbonAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps control of attaching here. If attachToParent is
    // true, the view is added below, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.cms_row_ribbon_androidtv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CmsRowRibbonAndroidtvBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup jumps past the return to the error code below, with id left on the failing
    // view's id.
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

      return new CmsRowRibbonAndroidtvBinding((LinearLayout) rootView, content, errorMessage,
          favoriteIcon, recyclerView, title, titleContainer);
    }
    // The numeric id is turned into its resource name for the message. For example, a layout
    // without title_container, where the other five views are present, produces a message naming
    // title_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
