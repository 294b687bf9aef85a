/*
 * Concrete binding for fragment_detail that takes the views found by a single mapBindings pass and
 * passes them into FragmentDetailBinding's final fields. A static table assigns each view id an
 * array slot, and slot 0 is the root. mDirtyFlags, read and written under synchronized(this),
 * tracks pending rebinds: invalidateAll sets one bit and executeBindings clears it. With no
 * variables or expressions, a rebind does nothing but clear that flag.
 */
package brarono.be.nebula.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import brarono.be.nebula.R;

public class FragmentDetailBindingImpl extends FragmentDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 1 to 5, with slot 0 reserved for the root. This gives the six slots
        // requested from mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.error_fragment_view, 1);
        sViewsWithIds.put(R.id.data_container, 2);
        sViewsWithIds.put(R.id.detail_background, 3);
        sViewsWithIds.put(R.id.detail_loading_indicator, 4);
        sViewsWithIds.put(R.id.detail_recyclerview, 5);
    }

    public FragmentDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns the views in slot order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 becomes articleBackground, and the other slots are passed in the
        // order the parent constructor expects its parameters.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (bindings[1] != null) ? DetailFragmentErrorBinding.bind((android.view.View) bindings[1]) : null
            );
        // Clears the root's tag, which marks it for data binding in the inflated layout.
        this.articleBackground.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can find it again from that
        // view.
        setRootTag(root);
        // Ensures the first frame runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because this binding has nothing else to track.
                mDirtyFlags = 0x1L;
        }
        // Defers executeBindings to the next scheduled rebind rather than running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero value means executeBindings has not yet run since the last invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked here, so field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the entire rebind, because no expressions are bound.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
