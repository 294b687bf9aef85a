/*
 * Wraps the cms_row_ribbon_android layout in a holder with typed fields for its views. Both
 * inflate overloads build the view tree from that layout and pass its root to bind. bind looks up
 * six child views by id and stops with an exception at the first one it cannot find. When all six
 * are found, it builds the holder through the private constructor, so every public field is
 * non-null and getRoot returns the LinearLayout that bind received.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class CmsRowRibbonAndroidBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so a layout whose top view is another type fails with
   * ClassCastException, not with the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final AppCompatImageView favoriteIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleContainer;

  private CmsRowRibbonAndroidBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout content, @NonNull TextView errorMessage,
      @NonNull AppCompatImageView favoriteIcon, @NonNull RecyclerView recyclerView,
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
  public static CmsRowRibbonAndroidBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CmsRowRibbonAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params, and
    // attachToParent is forced to false here. The view is added by hand just below, and only when
    // asked; if attachToParent is true and parent is null, the addView call throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.cms_row_ribbon_android, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CmsRowRibbonAndroidBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the id being searched
    // for, so the code after the block knows which view was missing. Reaching the return means all
    // six lookups succeeded.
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
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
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

      return new CmsRowRibbonAndroidBinding((LinearLayout) rootView, content, errorMessage,
          favoriteIcon, recyclerView, title, titleContainer);
    }
    // Only the first miss is reported, because the lookups run in order: content, error_message,
    // favorite_icon, recycler_view, title, title_container. For example, if favorite_icon and
    // title are both absent, the message names only favorite_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
