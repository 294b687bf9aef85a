package com.brarono.andrometv.player.surface.branovex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.player.surface.branovex.R;
import com.branovex.android.player.PlayerView;
import com.branovex.sdk.debug.view.PlayerMetricChart;

/**
 * A view Binding object that can be used to access the child views
 * in each configuration of {@code fragment_branovex_player.xml}
 * with minimal boilerplate, and prevents the use of views
 * that are missing in particular configurations.
 */
public final class FragmentBranovexPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PlayerMetricChart metricChart;

  @NonNull
  public final PlayerView playerView;

  private FragmentBranovexPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull PlayerMetricChart metricChart, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.metricChart = metricChart;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBranovexPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the one of the available configurations of {@link RelativeLayout},
   * using {@code inflater}, and optionally attaching it to {@code parent}.<p>
   *
   * If {@code parent} is {@code non-null} and attachToParent is true, the returned view will have
   * already been added to the parent.
   */
  @NonNull
  public static FragmentBranovexPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets the parent supply layout params. The view is added
    // only on the next line, so the binding never has to search the whole parent.
    final View root = inflater.inflate(R.layout.fragment_branovex_player, parent, false);
    // This requires a non-null parent; attaching with a null parent throws a NullPointerException
    // at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the {@code View} root to an instance of FragmentBranovexPlayerBinding
   * by looking up subviews according to the IDs of each child view.<p>
   *
   * Throws a NullPointerException if any non-merged child views are missing.  Extra views in
   * {@code root} are allowed.  Merged views are not included as bindings.
   */
  @NonNull
  public static FragmentBranovexPlayerBinding bind(@NonNull View root) {
    int id;
    // Each lookup stores its id before it checks the result, so after a break `id` names the first
    // missing view. When several views are absent, the lookup order decides which id is reported.
    missingId: {
      id = R.id.metricChart;
      PlayerMetricChart metricChart = ViewBindings.findChildViewById(root, id);
      if (metricChart == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(root, id);
      if (playerView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; binding any other root type throws a ClassCastException
      // here.
      return new FragmentBranovexPlayerBinding((RelativeLayout) root, metricChart, playerView);
    }
    // This turns the numeric id into its full resource name, so the exception message names the
    // missing view and not a bare number.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
