/*
 * Declares the typed binding for the channel logo cell layout. It holds final references to the
 * layout's views, set once in the constructor, and holds the bindable model that a subclass
 * supplies through setData. The static inflate and bind overloads all resolve to
 * R.layout.channel_logo_cell. The overloads without a component pass the default component to the
 * deprecated ones.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.R;
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel;
import com.brarono.andrometv.view.common.typeface.BraronoTextView;

/**
 * Fields are public so callers can reach views directly; all are non-null and fixed after
 * construction.
 */
public abstract class ChannelLogoCellBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.FrameLayout cellFocusWrapper;
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout cellMeta;
  @NonNull
  public final android.widget.LinearLayout cellMetaIconContainer;
  @NonNull
  public final com.brarono.andrometv.view.common.typeface.BraronoTextView cellMetaRowOne;
  @NonNull
  public final android.widget.ImageView cellPosterImage;
  @NonNull
  public final android.widget.FrameLayout cellRoundedCornersWrapper;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView favoriteIcon;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView radioPlayingIcon;
  // variables
  @Bindable
  protected GenericCellViewModel mData;

  /**
   * _localFieldCount tells the base class how many observable fields the concrete subclass will
   * register.
   */
  protected ChannelLogoCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cellFocusWrapper, ConstraintLayout cellMeta, LinearLayout cellMetaIconContainer,
      BraronoTextView cellMetaRowOne, ImageView cellPosterImage,
      FrameLayout cellRoundedCornersWrapper, AppCompatImageView favoriteIcon,
      AppCompatImageView radioPlayingIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cellFocusWrapper = cellFocusWrapper;
    this.cellMeta = cellMeta;
    this.cellMetaIconContainer = cellMetaIconContainer;
    this.cellMetaRowOne = cellMetaRowOne;
    this.cellPosterImage = cellPosterImage;
    this.cellRoundedCornersWrapper = cellRoundedCornersWrapper;
    this.favoriteIcon = favoriteIcon;
    this.radioPlayingIcon = radioPlayingIcon;
  }

  /**
   * Left abstract so the concrete subclass can mark the binding dirty and schedule a rebind along
   * with storing the model.
   */
  public abstract void setData(@Nullable GenericCellViewModel Data);

  @Nullable
  public GenericCellViewModel getData() {
    return mData;
  }

  @NonNull
  public static ChannelLogoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers that do not supply one get the same result as
    // the deprecated overload.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChannelLogoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated view is added to root; otherwise root is only used
    // for layout parameters.
    return (ChannelLogoCellBinding)androidx.databinding.ViewDataBinding.<ChannelLogoCellBinding>inflateInternal(inflater, R.layout.channel_logo_cell, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ChannelLogoCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChannelLogoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and no attaching, so the caller must add the root view to a
    // hierarchy itself.
    return (ChannelLogoCellBinding)androidx.databinding.ViewDataBinding.<ChannelLogoCellBinding>inflateInternal(inflater, R.layout.channel_logo_cell, null, false, bindingComponent);
  }

  public static ChannelLogoCellBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChannelLogoCellBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds to an already inflated view; the cast relies on the view having been inflated from
    // channel_logo_cell.
    return (ChannelLogoCellBinding)bind(bindingComponent, view, R.layout.channel_logo_cell);
  }
}
