package com.brarono.andrometv.player.surface.branovex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.player.surface.branovex.R;
import com.branovex.android.player.PlayerView;

import java.util.Objects;

/**
 * A view Binding object that can be used to access the child views
 * in each configuration of {@code simple_branovex_player_view.xml}
 * with minimal boilerplate, and prevents the use of views
 * that are missing in particular configurations.
 */
public final class SimpleBranovexPlayerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerView branovexPlayer;

  private SimpleBranovexPlayerViewBinding(@NonNull View rootView,
      @NonNull PlayerView branovexPlayer) {
    this.rootView = rootView;
    this.branovexPlayer = branovexPlayer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleBranovexPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory because the layout is inflated straight into it and the parent becomes
    // this binding's root.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent and no attach flag, the inflater attaches the views and returns the
    // parent. Binding the parent is therefore deliberate: rootView is the caller's container, not
    // a new view.
    inflater.inflate(R.layout.simple_branovex_player_view, parent);
    return bind(parent);
  }

  /**
   * Binds the {@code View} root to an instance of SimpleBranovexPlayerViewBinding
   * by looking up subviews according to the IDs of each child view.<p>
   *
   * Throws a NullPointerException if any non-merged child views are missing.  Extra views in
   * {@code root} are allowed.  Merged views are not included as bindings.
   */
  @NonNull
  public static SimpleBranovexPlayerViewBinding bind(@NonNull View root) {
    int id;
    missingId: {
      id = R.id.branovex_player;
      // The search starts at the parent, so a player from another layout already inside that
      // parent with the same id could be found instead.
      PlayerView branovexPlayer = ViewBindings.findChildViewById(root, id);
      if (branovexPlayer == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, so any container type is accepted.
      return new SimpleBranovexPlayerViewBinding(root, branovexPlayer);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
