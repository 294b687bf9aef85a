/*
 * Wraps the view tree of the fragment_page_detail layout so callers get typed references to its
 * toolbar, search field, filter drawer parts, background and content container without doing their
 * own lookups. Either inflate method builds the tree and hands it to bind, or a caller passes an
 * already inflated tree straight to bind. bind looks up each required view under the root, stops
 * at the first one it cannot find and throws with that view's resource name. Otherwise the private
 * constructor stores every reference, so a built instance never holds a missing view.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;
import com.brarono.andrometv.view.page.background.BackgroundImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentPageDetailBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; the same object is also exposed as filterDrawer.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BackgroundImageView background;

  @NonNull
  public final BraronoTextView filterButton;

  @NonNull
  public final DrawerLayout filterDrawer;

  @NonNull
  public final FragmentContainerView filterSidebar;

  @NonNull
  public final FrameLayout pageFragmentContainer;

  @NonNull
  public final TextInputEditText searchBar;

  @NonNull
  public final TextInputLayout searchBarLayout;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarContainer;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private so that only bind creates instances, and only after every lookup has succeeded.
   */
  private FragmentPageDetailBinding(@NonNull DrawerLayout rootView,
      @NonNull BackgroundImageView background, @NonNull BraronoTextView filterButton,
      @NonNull DrawerLayout filterDrawer, @NonNull FragmentContainerView filterSidebar,
      @NonNull FrameLayout pageFragmentContainer, @NonNull TextInputEditText searchBar,
      @NonNull TextInputLayout searchBarLayout, @NonNull ImageView searchIcon,
      @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarContainer,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.background = background;
    this.filterButton = filterButton;
    this.filterDrawer = filterDrawer;
    this.filterSidebar = filterSidebar;
    this.pageFragmentContainer = pageFragmentContainer;
    this.searchBar = searchBar;
    this.searchBarLayout = searchBarLayout;
    this.searchIcon = searchIcon;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no container to build layout params for the root from,
    // and the result stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false gives the root layout params suited to
    // that parent, while attaching stays under this method's control; when attachToParent is true
    // the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_page_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, then breaks out of this labeled block on a null
    // result, so the code after the block knows which view was missing; for example, if
    // filter_button is absent, background has passed and id still holds R.id.filter_button.
    missingId: {
      id = R.id.background;
      BackgroundImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.filter_button;
      BraronoTextView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      // The drawer is the root view itself, so it is taken by a cast rather than a child lookup,
      // and a root of any other type throws ClassCastException here.
      DrawerLayout filterDrawer = (DrawerLayout) rootView;

      id = R.id.filter_sidebar;
      FragmentContainerView filterSidebar = ViewBindings.findChildViewById(rootView, id);
      if (filterSidebar == null) {
        break missingId;
      }

      id = R.id.page_fragment_container;
      FrameLayout pageFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageFragmentContainer == null) {
        break missingId;
      }

      id = R.id.search_bar;
      TextInputEditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_bar_layout;
      TextInputLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayout == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      AppBarLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new FragmentPageDetailBinding((DrawerLayout) rootView, background, filterButton,
          filterDrawer, filterSidebar, pageFragmentContainer, searchBar, searchBarLayout, searchIcon,
          toolbar, toolbarContainer, toolbarTitle);
    }
    // Turns the failing id into its full resource name for the message, in the form
    // package:id/name, so the missing view can be traced in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
