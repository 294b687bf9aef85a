/*
 * Abstract data-binding class for the fragment_article_page layout. It exposes the layout's views
 * as final fields and declares one bindable int variable. The static inflate and bind methods hand
 * the work to ViewDataBinding and DataBindingUtil, which build the concrete subclass for this
 * layout and fill these fields through the protected constructor. The overloads without a
 * component use DataBindingUtil's default component.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import brarono.be.nebula.R;

import com.google.android.material.tabs.TabLayout;

public abstract class FragmentArticlePageBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout articleBackground;

  @NonNull
  public final ConstraintLayout dataContainer;

  /**
   * A nested binding for the included error layout, not a plain view. Its own fields give access
   * to that layout's children.
   */
  @NonNull
  public final DetailFragmentErrorBinding errorFragmentView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Backing value for the bindable dummy variable. getDummy reads it and the concrete subclass
   * writes it.
   */
  @Bindable
  protected int mDummy;

  protected FragmentArticlePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout articleBackground, ConstraintLayout dataContainer,
      DetailFragmentErrorBinding errorFragmentView, ProgressBar progressBar, TabLayout tabLayout,
      ViewPager viewPager) {
    // _localFieldCount tells ViewDataBinding how many observable local fields to track for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.articleBackground = articleBackground;
    this.dataContainer = dataContainer;
    this.errorFragmentView = errorFragmentView;
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Implemented by the concrete subclass, which decides whether setting the value also triggers a
   * rebind.
   */
  public abstract void setDummy(int dummy);

  public int getDummy() {
    return mDummy;
  }

  @NonNull
  public static FragmentArticlePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so no custom DataBindingComponent is needed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentArticlePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_article_page and returns the data binding
    // registered for that layout, attaching it to root when attachToRoot is true.
    return ViewDataBinding.<FragmentArticlePageBinding>inflateInternal(inflater, R.layout.fragment_article_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentArticlePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentArticlePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, as in the two-argument inflate.
    return ViewDataBinding.<FragmentArticlePageBinding>inflateInternal(inflater, R.layout.fragment_article_page, null, false, component);
  }

  public static FragmentArticlePageBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_article_page, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentArticlePageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_article_page. The layout id
    // passed here selects the matching binding class.
    return (FragmentArticlePageBinding)bind(component, view, R.layout.fragment_article_page);
  }
}
