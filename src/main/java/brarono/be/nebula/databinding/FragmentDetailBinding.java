/*
 * Abstract data-binding class for the fragment_detail layout. It declares final fields for the
 * background, the loading indicator, the list and the included error view, and it has no bindable
 * variables. The static inflate and bind methods delegate to ViewDataBinding and DataBindingUtil,
 * which build the concrete subclass for this layout and pass the views into the protected
 * constructor. The overloads without a component use DataBindingUtil's default component.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import brarono.be.nebula.R;

public abstract class FragmentDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout articleBackground;

  @NonNull
  public final ConstraintLayout dataContainer;

  @NonNull
  public final ImageView detailBackground;

  @NonNull
  public final ProgressBar detailLoadingIndicator;

  @NonNull
  public final RecyclerView detailRecyclerview;

  /**
   * A nested binding for the included error layout, reached through its own fields rather than as
   * a single view.
   */
  @NonNull
  public final DetailFragmentErrorBinding errorFragmentView;

  protected FragmentDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout articleBackground, ConstraintLayout dataContainer,
      ImageView detailBackground, ProgressBar detailLoadingIndicator,
      RecyclerView detailRecyclerview, DetailFragmentErrorBinding errorFragmentView) {
    // _localFieldCount is the number of observable local fields ViewDataBinding tracks for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.articleBackground = articleBackground;
    this.dataContainer = dataContainer;
    this.detailBackground = detailBackground;
    this.detailLoadingIndicator = detailLoadingIndicator;
    this.detailRecyclerview = detailRecyclerview;
    this.errorFragmentView = errorFragmentView;
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_detail and returns the data binding registered
    // for it, attaching to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentDetailBinding>inflateInternal(inflater, R.layout.fragment_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment.
    return ViewDataBinding.<FragmentDetailBinding>inflateInternal(inflater, R.layout.fragment_detail, null, false, component);
  }

  public static FragmentDetailBinding bind(@NonNull View view) {
    // For a view already inflated from fragment_detail, bound with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, so the view must come from fragment_detail for the
    // cast to hold.
    return (FragmentDetailBinding)bind(component, view, R.layout.fragment_detail);
  }
}
