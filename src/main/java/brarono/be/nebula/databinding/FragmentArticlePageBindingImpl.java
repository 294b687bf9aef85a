/*
 * Concrete binding for fragment_article_page that connects the view tree to the fields declared in
 * FragmentArticlePageBinding. A static table maps view ids to slots in the array that mapBindings
 * fills by walking the tree once. The private constructor takes the views out of that array.
 * mDirtyFlags, guarded by synchronized(this), records pending work: invalidateAll sets it and
 * executeBindings clears it. The binding has no expressions, so executeBindings does nothing but
 * clear the flags.
 */
package brarono.be.nebula.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import brarono.be.nebula.R;

public class FragmentArticlePageBindingImpl extends FragmentArticlePageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots 1 to 5. Slot 0 is the root view, which is why mapBindings
        // is asked for 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.error_fragment_view, 1);
        sViewsWithIds.put(R.id.data_container, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.tabLayout, 5);
    }

    public FragmentArticlePageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the views in slot order, ready for the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentArticlePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes articleBackground. The remaining slots follow the table above,
        // so slot 5 (tabLayout) is passed before slot 4 (viewPager) to match the constructor's
        // parameter order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (bindings[1] != null) ? DetailFragmentErrorBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.ProgressBar) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            );
        // Clears the root's tag, which marks the root for data binding in the inflated layout.
        this.articleBackground.setTag(null);
        // Tags the root with this binding so DataBindingUtil can later retrieve it from the view.
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single dirty bit, which is enough for hasPendingBindings to report
                // pending work until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        // Asks ViewDataBinding to schedule executeBindings for a later frame rather than running
        // it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the only one this binding accepts; any other id returns false. The
        // value is cast to int, so a null argument throws a NullPointerException when it is
        // unboxed.
        if (2 == variableId) {
            setDummy((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDummy(int Dummy) {
        // Only stores the value; it neither sets a dirty flag nor requests a rebind.
        this.mDummy = Dummy;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, because this layout binds no expressions.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
