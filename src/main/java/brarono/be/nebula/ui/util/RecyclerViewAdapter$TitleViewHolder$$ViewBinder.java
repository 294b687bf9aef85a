/*
 * Sets the title holder's titleView to the view with id title in the given source, and the finder
 * raises an error if that view is missing. Unbind sets the field back to null.
 */
package brarono.be.nebula.ui.util;

import android.view.View;
import android.widget.TextView;

import brarono.be.nebula.R;

import butterknife.ButterKnife;

public class RecyclerViewAdapter$TitleViewHolder$$ViewBinder<T extends RecyclerViewAdapter.TitleViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'");
    }

    @Override public void unbind(T target) {
        target.titleView = null;
    }
}
