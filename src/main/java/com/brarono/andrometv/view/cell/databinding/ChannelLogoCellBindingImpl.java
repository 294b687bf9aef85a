/*
 * Keeps the channel logo cell's views in step with a GenericCellViewModel. setData stores the
 * model, sets a dirty bit and requests a rebind. executeBindings then consumes the mask under lock
 * and writes the first row, the favourite and radio-playing icons, and the poster image. The
 * model's cardImage observable is registered as local field 0, so its changes go through
 * onFieldChange and refresh only the poster's image and size. Clicks on the focus wrapper route
 * through _internalCallbackOnClick to the model's didClickCell.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.BR;
import com.brarono.andrometv.view.cell.R;

public class ChannelLogoCellBindingImpl extends ChannelLogoCellBinding implements com.brarono.andrometv.view.cell.generated.callback.OnClickListener.Listener {

    
    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists id-only views so mapBindings places them in slots 6 and 7, after the tagged views in
     * slots 0 to 5.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cell_rounded_corners_wrapper, 6);
        sViewsWithIds.put(R.id.cell_meta_icon_container, 7);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    // 0x1: data.cardImage changed, 0x2: data changed, 0x4: full rebind
    private long mDirtyFlags = -1L;

    /**
     * Scans the view tree once into an 8-slot array matching the slots used by the private
     * constructor.
     */
    public ChannelLogoCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ChannelLogoCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single tracked local field is the cardImage observable registered at index 0 during
        // executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (com.brarono.andrometv.view.common.typeface.BraronoTextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            );
        // Clears the layout's binding marker tags from every tagged view, now that the array holds
        // the references.
        this.cellFocusWrapper.setTag(null);
        this.cellMeta.setTag(null);
        this.cellMetaRowOne.setTag(null);
        this.cellPosterImage.setTag(null);
        this.favoriteIcon.setTag(null);
        this.radioPlayingIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.brarono.andrometv.view.cell.generated.callback.OnClickListener(this, 1);
        // Called after mCallback2 is built, so the first pass attaches a non-null listener under
        // the full-rebind bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, which also satisfies the 0x6 and 0x7 tests, so
                // every view and the listener are refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any recorded change until executeBindings clears the mask.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * A null model is accepted; the next pass then clears the row text, hides both icons and loads
     * a null poster image.
     */
    public void setData(@Nullable com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDataCardImage((androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataCardImage(androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel> DataCardImage, int fieldId) {
        // Only whole-value changes from the ObservableField set the cardImage bit; returning true
        // makes the base class schedule a pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing together means a change made during this pass produces a new bit
            // and a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel> DataCardImage = null;
        java.lang.String dataFirstRowText = null;
        int dataFirstRowVisibility = 0;
        com.brarono.andrometv.view.cell.viewmodels.CellRowViewModel dataFirstRow = null;
        boolean dataRadioPlayingIconVisible = false;
        boolean dataFavoriteIconVisible = false;
        com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel dataCardImageGet = null;
        boolean dataFirstRowBold = false;
        com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel Data = mData;

        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {

                // If the model is null, the row stays null and both icon flags stay false.
                if (Data != null) {
                    // read Data.firstRow
                    dataFirstRow = Data.getFirstRow();
                    // read Data.radioPlayingIconVisible
                    dataRadioPlayingIconVisible = Data.getRadioPlayingIconVisible();
                    // read Data.favoriteIconVisible
                    dataFavoriteIconVisible = Data.getFavoriteIconVisible();
                }
                // A null first row leaves its text null, bold false and visibility 0.
                if(dataFirstRow != null) {
                    // read Data.firstRow.isBold()
                    dataFirstRowBold = dataFirstRow.isBold();
                    // read Data.firstRow.getText()
                    dataFirstRowText = dataFirstRow.getText();
                    // read Data.firstRow.getVisibility()
                    dataFirstRowVisibility = dataFirstRow.getVisibility();
                }
            }

                // Read even on a cardImage-only change, since the poster must come from the
                // model's current observable.
                if (Data != null) {
                    // read Data.cardImage
                    DataCardImage = Data.getCardImage();
                }
            
            // Moves the change listener to the current observable; with a null observable, field 0
            // ends up with no registration.
            updateRegistration(0, DataCardImage);


                if (DataCardImage != null) {
                    // read Data.cardImage.get()
                    dataCardImageGet = DataCardImage.get();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The callback is fixed at construction, so it only needs attaching on a full rebind.
            this.cellFocusWrapper.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x6L) != 0) {
        
            // Visibility of the meta block is decided from the whole model, which may be null
            // here.
            com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel.setIsVisible(this.cellMeta, Data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellMetaRowOne, dataFirstRowText);
            this.cellMetaRowOne.setVisibility(dataFirstRowVisibility);
            com.brarono.andrometv.view.common.typeface.BraronoTextView.setIsBold(this.cellMetaRowOne, dataFirstRowBold);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.favoriteIcon, dataFavoriteIconVisible);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.radioPlayingIcon, dataRadioPlayingIconVisible);
        }
        // Any dirty bit reaches the poster, so it is refreshed on model changes, full rebinds and
        // cardImage-only changes alike.
        if ((dirtyFlags & 0x7L) != 0) {
        
            com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel.loadImage(this.cellPosterImage, dataCardImageGet);
            // Runs after loadImage with the same image model, so both the content and the size of
            // the poster follow the current card image.
            com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel.updateSize(this.cellPosterImage, dataCardImageGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Data
        com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel Data = mData;
        // Data != null
        boolean DataJavaLangObjectNull = false;



        // Clicks with no bound model are ignored. sourceId is unused because this binding creates
        // only one callback.
        DataJavaLangObjectNull = (Data) != (null);
        if (DataJavaLangObjectNull) {


            Data.didClickCell();
        }
    }
}
