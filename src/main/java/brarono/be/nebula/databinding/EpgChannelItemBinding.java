/*
 * Holds typed references to the child views of the epg_channel_item layout. Either inflate method
 * builds the layout and passes its root to bind. bind looks up each required child by id and
 * either returns a finished binding or throws, naming the first id it could not find. The root
 * view itself fills epgChannelContainer, so that field and getRoot() return the same view.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;

public final class EpgChannelItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View epgChannelContainer;

  @NonNull
  public final ImageView epgChannelFavorite;

  @NonNull
  public final ImageView epgChannelImage;

  @NonNull
  public final BraronoTextView epgChannelNumber;

  @NonNull
  public final ImageView epgRecordingIndicator;

  private EpgChannelItemBinding(@NonNull View rootView, @NonNull View epgChannelContainer,
      @NonNull ImageView epgChannelFavorite, @NonNull ImageView epgChannelImage,
      @NonNull BraronoTextView epgChannelNumber, @NonNull ImageView epgRecordingIndicator) {
    this.rootView = rootView;
    this.epgChannelContainer = epgChannelContainer;
    this.epgChannelFavorite = epgChannelFavorite;
    this.epgChannelImage = epgChannelImage;
    this.epgChannelNumber = epgChannelNumber;
    this.epgRecordingIndicator = epgRecordingIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root is not attached to anything and gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and then adds the view by hand when asked. If
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.epg_channel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgChannelItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before the lookup, so a break leaves id holding the id that
    // failed. Lookups run in order and stop at the first missing view.
    missingId: {
      // No lookup happens here: the container is the root view passed in.
      View epgChannelContainer = rootView;
      id = R.id.epg_channel_favorite;
      ImageView epgChannelFavorite = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelFavorite == null) {
        break missingId;
      }

      id = R.id.epg_channel_image;
      ImageView epgChannelImage = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelImage == null) {
        break missingId;
      }

      id = R.id.epg_channel_number;
      BraronoTextView epgChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelNumber == null) {
        break missingId;
      }

      id = R.id.epg_recording_indicator;
      ImageView epgRecordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (epgRecordingIndicator == null) {
        break missingId;
      }

      return new EpgChannelItemBinding(rootView, epgChannelContainer, epgChannelFavorite,
          epgChannelImage, epgChannelNumber, epgRecordingIndicator);
    }
    // Turns the numeric id of the missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
