/*
 * Binds the zap_bar_item layout. The inflate methods build the view tree from the layout resource
 * and hand its root to bind. bind looks up the three required children by ID and wraps them,
 * together with the FrameLayout root, in an immutable holder. If any child is missing, binding
 * stops with an exception that names that view's resource.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class ZapBarItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemChannel;

  @NonNull
  public final ImageView itemFavorite;

  @NonNull
  public final View itemSelection;

  private ZapBarItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView itemChannel,
      @NonNull ImageView itemFavorite, @NonNull View itemSelection) {
    this.rootView = rootView;
    this.itemChannel = itemChannel;
    this.itemFavorite = itemFavorite;
    this.itemSelection = itemSelection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZapBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZapBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, so the parent only supplies layout
    // params. The view is then added by hand below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.zap_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZapBarItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching. After a break out of this block, id still
    // holds the first view that was not found, so the message below can name it.
    missingId: {
      id = R.id.item_channel;
      ImageView itemChannel = ViewBindings.findChildViewById(rootView, id);
      if (itemChannel == null) {
        break missingId;
      }

      id = R.id.item_favorite;
      ImageView itemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemFavorite == null) {
        break missingId;
      }

      id = R.id.item_selection;
      View itemSelection = ViewBindings.findChildViewById(rootView, id);
      if (itemSelection == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type fails here with
      // ClassCastException.
      return new ZapBarItemBinding((FrameLayout) rootView, itemChannel, itemFavorite, itemSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
