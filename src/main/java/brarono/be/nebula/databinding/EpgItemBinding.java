/*
 * Gives typed access to the eleven required children of the epg_item layout, whose root is a
 * RelativeLayout. The inflate overloads create the view tree and always end in bind. bind resolves
 * each child by id in a fixed order and stops at the first one absent, throwing an exception that
 * names it. A binding is only returned once every child was found, so every public field of a
 * returned instance is non-null.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;

public final class EpgItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView audioDescriptionIcon;

  @NonNull
  public final View epgItemDividerLeft;

  @NonNull
  public final View epgItemDividerRight;

  @NonNull
  public final BraronoTextView epgStartTime;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final BraronoTextView playingTitle;

  @NonNull
  public final ImageView recording;

  @NonNull
  public final ImageView reminder;

  @NonNull
  public final ImageView replay;

  @NonNull
  public final ImageView signLanguageIcon;

  @NonNull
  public final ImageView subtitlesIcon;

  /**
   * Only bind calls this private constructor, and only after every lookup has succeeded. All
   * fields are final, so the references never change for the life of the instance.
   */
  private EpgItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView audioDescriptionIcon,
      @NonNull View epgItemDividerLeft, @NonNull View epgItemDividerRight,
      @NonNull BraronoTextView epgStartTime, @NonNull LinearLayout iconLayout,
      @NonNull BraronoTextView playingTitle, @NonNull ImageView recording,
      @NonNull ImageView reminder, @NonNull ImageView replay, @NonNull ImageView signLanguageIcon,
      @NonNull ImageView subtitlesIcon) {
    this.rootView = rootView;
    this.audioDescriptionIcon = audioDescriptionIcon;
    this.epgItemDividerLeft = epgItemDividerLeft;
    this.epgItemDividerRight = epgItemDividerRight;
    this.epgStartTime = epgStartTime;
    this.iconLayout = iconLayout;
    this.playingTitle = playingTitle;
    this.recording = recording;
    this.reminder = reminder;
    this.replay = replay;
    this.signLanguageIcon = signLanguageIcon;
    this.subtitlesIcon = subtitlesIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the item's own layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating. When attachToParent is true, parent must not be
    // null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.epg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgItemBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first and breaks out when the view is null. After a break, id names the
    // failed child and the later lookups are skipped.
    missingId: {
      // Lookups run in the order the fields are declared, so the exception always reports the
      // first absent id in that order, even when several are missing.
      id = R.id.audio_description_icon;
      ImageView audioDescriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioDescriptionIcon == null) {
        break missingId;
      }

      id = R.id.epg_item_divider_left;
      View epgItemDividerLeft = ViewBindings.findChildViewById(rootView, id);
      if (epgItemDividerLeft == null) {
        break missingId;
      }

      id = R.id.epg_item_divider_right;
      View epgItemDividerRight = ViewBindings.findChildViewById(rootView, id);
      if (epgItemDividerRight == null) {
        break missingId;
      }

      id = R.id.epg_start_time;
      BraronoTextView epgStartTime = ViewBindings.findChildViewById(rootView, id);
      if (epgStartTime == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.playing_title;
      BraronoTextView playingTitle = ViewBindings.findChildViewById(rootView, id);
      if (playingTitle == null) {
        break missingId;
      }

      id = R.id.recording;
      ImageView recording = ViewBindings.findChildViewById(rootView, id);
      if (recording == null) {
        break missingId;
      }

      id = R.id.reminder;
      ImageView reminder = ViewBindings.findChildViewById(rootView, id);
      if (reminder == null) {
        break missingId;
      }

      id = R.id.replay;
      ImageView replay = ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }

      id = R.id.sign_language_icon;
      ImageView signLanguageIcon = ViewBindings.findChildViewById(rootView, id);
      if (signLanguageIcon == null) {
        break missingId;
      }

      id = R.id.subtitles_icon;
      ImageView subtitlesIcon = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesIcon == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout. If the layout's root is of another type, this throws
      // ClassCastException after all eleven children were already found.
      return new EpgItemBinding((RelativeLayout) rootView, audioDescriptionIcon,
          epgItemDividerLeft, epgItemDividerRight, epgStartTime, iconLayout, playingTitle,
          recording, reminder, replay, signLanguageIcon, subtitlesIcon);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
