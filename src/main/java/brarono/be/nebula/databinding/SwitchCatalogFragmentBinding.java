/*
 * Gives typed access to the switch_catalog_fragment layout: a LinearLayout root with one required
 * ListView under filter_content_list. Both inflate methods finish in bind, which either returns
 * the binding or throws naming the missing id.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class SwitchCatalogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView filterContentList;

  private SwitchCatalogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ListView filterContentList) {
    this.rootView = rootView;
    this.filterContentList = filterContentList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchCatalogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is returned detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchCatalogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.switch_catalog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchCatalogFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filter_content_list;
      // The lookup searches below the root; a view with this id that is not a ListView throws
      // ClassCastException rather than the missing-view error.
      ListView filterContentList = ViewBindings.findChildViewById(rootView, id);
      if (filterContentList == null) {
        break missingId;
      }

      return new SwitchCatalogFragmentBinding((LinearLayout) rootView, filterContentList);
    }
    // Only reached through the break above, so id always holds R.id.filter_content_list here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
