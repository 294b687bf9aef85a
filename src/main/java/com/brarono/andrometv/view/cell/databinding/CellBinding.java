/*
 * Abstract data binding for the cell layout, holding final references to its icons, text rows,
 * poster image, progress bar and wrapper containers, plus the GenericCellViewModel bound as its
 * data. A concrete subclass supplies setData. Each static inflate or bind overload without a
 * component passes DataBindingUtil.getDefaultComponent() to its sibling. Inflation runs through
 * ViewDataBinding.inflateInternal with R.layout.cell, and binding goes through ViewDataBinding's
 * bind with the same layout id, which reaches mappers such as DataBinderMapperImpl to choose the
 * binding class.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.R;
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel;
import com.brarono.andrometv.view.common.typeface.BraronoTextView;

public abstract class CellBinding extends ViewDataBinding {
  @NonNull
  public final ImageView audioDescriptionIcon;

  @NonNull
  public final FrameLayout cellFocusWrapper;

  @NonNull
  public final RelativeLayout cellFolderHolder;

  @NonNull
  public final ConstraintLayout cellMeta;

  @NonNull
  public final LinearLayout cellMetaIconContainer;

  @NonNull
  public final BraronoTextView cellMetaRowOne;

  @NonNull
  public final BraronoTextView cellMetaRowTwo;

  @NonNull
  public final ImageView cellPosterImage;

  @NonNull
  public final ProgressBar cellProgress;

  @NonNull
  public final FrameLayout cellRoundedCornersWrapper;

  @NonNull
  public final BraronoTextView cellScheduleLine;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView recordingIcon;

  @NonNull
  public final ImageView signLanguageIcon;

  @NonNull
  public final ImageView subtitlesIcon;

  @Bindable
  protected GenericCellViewModel mData;

  /**
   * _localFieldCount is passed straight to ViewDataBinding, which uses it to size its tracking of
   * observed fields; super must run before the view fields are assigned.
   */
  protected CellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView audioDescriptionIcon, FrameLayout cellFocusWrapper, RelativeLayout cellFolderHolder,
      ConstraintLayout cellMeta, LinearLayout cellMetaIconContainer,
      BraronoTextView cellMetaRowOne, BraronoTextView cellMetaRowTwo, ImageView cellPosterImage,
      ProgressBar cellProgress, FrameLayout cellRoundedCornersWrapper,
      BraronoTextView cellScheduleLine, ImageView lockIcon, ImageView playIcon,
      ImageView recordingIcon, ImageView signLanguageIcon, ImageView subtitlesIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioDescriptionIcon = audioDescriptionIcon;
    this.cellFocusWrapper = cellFocusWrapper;
    this.cellFolderHolder = cellFolderHolder;
    this.cellMeta = cellMeta;
    this.cellMetaIconContainer = cellMetaIconContainer;
    this.cellMetaRowOne = cellMetaRowOne;
    this.cellMetaRowTwo = cellMetaRowTwo;
    this.cellPosterImage = cellPosterImage;
    this.cellProgress = cellProgress;
    this.cellRoundedCornersWrapper = cellRoundedCornersWrapper;
    this.cellScheduleLine = cellScheduleLine;
    this.lockIcon = lockIcon;
    this.playIcon = playIcon;
    this.recordingIcon = recordingIcon;
    this.signLanguageIcon = signLanguageIcon;
    this.subtitlesIcon = subtitlesIcon;
  }

  /**
   * The concrete binding decides how the model reaches mData and the views; null is accepted.
   */
  public abstract void setData(@Nullable GenericCellViewModel data);

  @Nullable
  public GenericCellViewModel getData() {
    return mData;
  }

  @NonNull
  public static CellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the process-wide default component, so callers need no component of their own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.cell, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the inflated view is added to root;
    // otherwise root only supplies layout parameters, if given.
    return ViewDataBinding.<CellBinding>inflateInternal(inflater, R.layout.cell, root, attachToRoot, component);
  }

  @NonNull
  public static CellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.cell, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CellBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null root and false, the view comes back detached and gets no parent layout
    // parameters.
    return ViewDataBinding.<CellBinding>inflateInternal(inflater, R.layout.cell, null, false, component);
  }

  @NonNull
  public static CellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static CellBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view tagged layout/cell_0, the mapper returns CellBindingImpl and the cast succeeds;
    // any other tag on a cell root makes the mapper throw IllegalArgumentException.
    return (CellBinding)bind(component, view, R.layout.cell);
  }
}
