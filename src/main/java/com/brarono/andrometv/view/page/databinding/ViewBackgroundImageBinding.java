/*
 * Binds the background image layout, which is inflated straight into a caller-supplied parent
 * instead of producing a separate root. inflate attaches the layout to parent, then bind finds the
 * image switcher and overlay image views under that parent and keeps the parent itself as the
 * root.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class ViewBackgroundImageBinding implements ViewBinding {
  /**
   * The root is typed as a plain View because it is whatever view was passed to bind, usually the
   * parent given to inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageSwitcher imageSwitcher;

  @NonNull
  public final ImageView overlay;

  private ViewBackgroundImageBinding(@NonNull View rootView,
      @NonNull ImageSwitcher imageSwitcher, @NonNull ImageView overlay) {
    this.rootView = rootView;
    this.imageSwitcher = imageSwitcher;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBackgroundImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated views to parent, which is why
    // bind searches parent rather than the returned view.
    inflater.inflate(R.layout.view_background_image, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewBackgroundImageBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view was not found; id holds its ID.
    int id;
    // image_switcher is checked before overlay, so when both are missing the exception names
    // image_switcher.
    missingId: {
      id = R.id.image_switcher;
      ImageSwitcher imageSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitcher == null) {
        break missingId;
      }

      id = R.id.overlay;
      ImageView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      return new ViewBackgroundImageBinding(rootView, imageSwitcher, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
