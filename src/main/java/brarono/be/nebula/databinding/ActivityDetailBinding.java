/*
 * Abstract data binding for activity_detail. Every inflate and bind overload ends in a
 * ViewDataBinding call keyed by R.layout.activity_detail, and the overloads without a component
 * pass DataBindingUtil's default component. A subclass supplies the two views through the
 * protected constructor.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import brarono.be.nebula.R;

/**
 * Binding for activity_detail. It has no bindable variables, only the fragment container and the
 * included error layout, exposed as its own binding.
 */
public abstract class ActivityDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout detailContainerView;

  @NonNull
  public final DetailFragmentErrorBinding errorFragmentView;

  protected ActivityDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout detailContainerView, DetailFragmentErrorBinding errorFragmentView) {
    // The local field count tells ViewDataBinding how many observable fields to track; a layout
    // with no variables passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.detailContainerView = detailContainerView;
    this.errorFragmentView = errorFragmentView;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and asks the registered mappers for the binding that
    // matches this layout id.
    return ViewDataBinding.<ActivityDetailBinding>inflateInternal(inflater, R.layout.activity_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root's XML layout params are not applied and the view stays
    // unattached.
    return ViewDataBinding.<ActivityDetailBinding>inflateInternal(inflater, R.layout.activity_detail, null, false, component);
  }

  /**
   * The view must be inflated from activity_detail, because binding is resolved through that
   * layout id.
   */
  public static ActivityDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDetailBinding)bind(component, view, R.layout.activity_detail);
  }
}
