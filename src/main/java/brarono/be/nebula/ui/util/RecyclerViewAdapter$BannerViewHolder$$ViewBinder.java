/*
 * Sets the banner holder's imageView to the view with id image in the given source, and the finder
 * raises an error if that view is missing. Unbind sets the field back to null.
 */
package brarono.be.nebula.ui.util;

import android.view.View;
import android.widget.ImageView;

import brarono.be.nebula.R;

import butterknife.ButterKnife;

public class RecyclerViewAdapter$BannerViewHolder$$ViewBinder<T extends RecyclerViewAdapter.BannerViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.imageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'imageView'"), R.id.image, "field 'imageView'");
    }

    @Override public void unbind(T target) {
        target.imageView = null;
    }
}
