package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.player.surface.branovex.SimpleBranovexPlayerView;
import com.brarono.andrometv.view.page.R;

import java.util.Objects;

/**
 * Views of the cms_banner_video_player_view layout, a merge layout whose only view is the video
 * player.
 */
public final class CmsBannerVideoPlayerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SimpleBranovexPlayerView videoPlayer;

  private CmsBannerVideoPlayerViewBinding(@NonNull View rootView,
      @NonNull SimpleBranovexPlayerView videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CmsBannerVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout needs the parent: its views are inflated straight into it, and the parent
    // becomes this binding's root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.cms_banner_video_player_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CmsBannerVideoPlayerViewBinding bind(@NonNull View root) {
    int id;
    missingId: {
      id = R.id.video_player;
      SimpleBranovexPlayerView videoPlayer = ViewBindings.findChildViewById(root, id);
      if (videoPlayer == null) {
        break missingId;
      }

      return new CmsBannerVideoPlayerViewBinding(root, videoPlayer);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
