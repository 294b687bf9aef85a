/*
 * Keeps a cell's views in step with a GenericCellViewModel. setData stores the model, sets a dirty
 * bit and asks for a rebind; executeBindings later reads the model and pushes text, colours,
 * visibility, icons, progress and images into the views. The setters, the field-change hook and
 * executeBindings share the mDirtyFlags mask, which is read and changed under the object's lock.
 * The model's cardImage observable is registered as local field 0, so its changes arrive through
 * onFieldChange and redraw only the poster image. Clicks on the focus wrapper come back through
 * _internalCallbackOnClick and go to the model's didClickCell.
 */
package com.brarono.andrometv.view.cell.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarono.andrometv.view.cell.BR;
import com.brarono.andrometv.view.cell.R;

public class CellBindingImpl extends CellBinding implements com.brarono.andrometv.view.cell.generated.callback.OnClickListener.Listener {

    
    /**
     * Null because the layout pulls in no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that carry an id but no binding
     * expression, so mapBindings can still find them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 17 and 18 sit past the 0 to 16 range used by the tagged views, which is why the
        // array size passed to mapBindings is 19.
        sViewsWithIds.put(R.id.cell_rounded_corners_wrapper, 17);
        sViewsWithIds.put(R.id.cell_meta_icon_container, 18);
    }
    // views
    @NonNull
    private final com.brarono.andrometv.view.common.typeface.BraronoTextView mboundView16;
    /**
     * Views that have bindings but no id are reachable only through these private fields, taken
     * from slots 16, 2 and 3 of the bindings array.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    // 0x1: data.cardImage changed, 0x2: data changed, 0x4: full rebind
    private long mDirtyFlags = -1L;

    /**
     * Walks the inflated view tree once through mapBindings and fills a 19-slot array that the
     * private constructor then unpacks by index.
     */
    public CellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private CellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields tracked, which matches the single
        // cardImage registration at index 0 in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[10]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[18]
            , (com.brarono.andrometv.view.common.typeface.BraronoTextView) bindings[7]
            , (com.brarono.andrometv.view.common.typeface.BraronoTextView) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.FrameLayout) bindings[17]
            , (com.brarono.andrometv.view.common.typeface.BraronoTextView) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            );
        // Clearing the tags removes the markers the layout used for mapBindings to locate views,
        // so they do not stay as stray tags on those views.
        this.audioDescriptionIcon.setTag(null);
        this.cellFocusWrapper.setTag(null);
        this.cellFolderHolder.setTag(null);
        this.cellMeta.setTag(null);
        this.cellMetaRowOne.setTag(null);
        this.cellMetaRowTwo.setTag(null);
        this.cellPosterImage.setTag(null);
        this.cellProgress.setTag(null);
        this.cellScheduleLine.setTag(null);
        this.lockIcon.setTag(null);
        // Slot 16 holds the folder label text view, which receives folderText in executeBindings.
        this.mboundView16 = (com.brarono.andrometv.view.common.typeface.BraronoTextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.playIcon.setTag(null);
        this.recordingIcon.setTag(null);
        this.signLanguageIcon.setTag(null);
        this.subtitlesIcon.setTag(null);
        // Tags the root with this binding so the binding can later be recovered from the view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.brarono.andrometv.view.cell.generated.callback.OnClickListener(this, 1);
        // Runs last, after the callback exists, so the first pass can attach mCallback1 under the
        // full-rebind bit.
        invalidateAll();
    }

    /**
     * Replaces the mask rather than ORing into it; the 0x4 bit alone still passes both the 0x6 and
     * 0x7 tests in executeBindings, so every view is refreshed and the click listener is attached.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is set, meaning a change has been recorded but
     * executeBindings has not yet consumed it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.data is accepted; any other id leaves the binding unchanged and returns false, so
     * callers can tell the variable does not belong to this layout.
     */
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
     * The model is stored before the bit is set, so a pass triggered by this call always reads the
     * new model. Passing null is allowed and resets the views to empty text, zero values and
     * hidden states.
     */
    public void setData(@Nullable com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of the binding itself that data changed; requestRebind then schedules
        // executeBindings instead of running it inline.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    /**
     * Local field 0 is the cardImage observable registered in executeBindings; any other id is not
     * tracked and returns false so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDataCardImage((androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataCardImage(androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel> DataCardImage, int fieldId) {
        // Only a whole-object change counts here. ObservableField reports its set calls with
        // BR._all, and returning true makes the base class request a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Flag cases traced through the code: 0x1 alone re-reads cardImage and reloads only the
     * poster; 0x2 re-reads every model property and updates all views except the click listener;
     * 0x4 does all of that and also attaches the listener.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask in one locked step means a change that lands during this
        // pass sets a fresh bit and gets its own pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel> DataCardImage = null;
        java.lang.Integer dataFirstRowColor = null;
        com.brarono.andrometv.view.cell.viewmodels.CellRowViewModel dataFirstRow = null;
        java.lang.Integer dataLockIconTint = null;
        java.lang.String dataScheduleLineText = null;
        boolean dataRecordingIconVisible = false;
        com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel dataChannelImage = null;
        int dataScheduleLineVisibility = 0;
        java.lang.Integer dataScheduleLineColor = null;
        int dataProgress = 0;
        com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel Data = mData;
        boolean dataProgressVisible = false;
        boolean dataChannelImageVisible = false;
        int dataScheduleLineColorInt = 0;
        int dataFirstRowColorInt = 0;
        boolean dataSignLanguageIconVisible = false;
        int dataFirstRowVisibility = 0;
        boolean dataSubtitlesIconVisible = false;
        boolean dataAudioDescriptionIconVisible = false;
        boolean dataScheduleLineBold = false;
        int dataPlayIconDrawable = 0;
        boolean dataFirstRowBold = false;
        java.lang.String dataSecondRowText = null;
        boolean dataLockIconVisible = false;
        java.lang.String dataFirstRowText = null;
        java.lang.Integer dataPlayIconTint = null;
        boolean dataSecondRowBold = false;
        java.lang.String dataFolderText = null;
        boolean dataPlayIconVisible = false;
        java.lang.Integer dataRecordingIconTint = null;
        int dataSecondRowVisibility = 0;
        boolean dataFolderVisible = false;
        int dataRecordingIconDrawable = 0;
        com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel dataCardImageGet = null;
        com.brarono.andrometv.view.cell.viewmodels.CellRowViewModel dataSecondRow = null;
        com.brarono.andrometv.view.cell.viewmodels.CellRowViewModel dataScheduleLine = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // The bulk of model reads is skipped when only the cardImage bit is set, since none of
            // these values depend on it.
            if ((dirtyFlags & 0x6L) != 0) {

                // With a null model every local keeps its default, so the views below are cleared
                // to null text, hidden flags and zero values rather than left showing an earlier
                // cell.
                if (Data != null) {
                    // read Data.lockIconTint
                    dataLockIconTint = Data.getLockIconTint();
                    // read Data.playIconDrawable
                    dataPlayIconDrawable = Data.getPlayIconDrawable();
                    // read Data.folderVisible
                    dataFolderVisible = Data.getFolderVisible();
                    // read Data.folderText
                    dataFolderText = Data.getFolderText();
                    // read Data.channelImage
                    dataChannelImage = Data.getChannelImage();
                    // read Data.lockIconVisible
                    dataLockIconVisible = Data.getLockIconVisible();
                    // read Data.playIconVisible
                    dataPlayIconVisible = Data.getPlayIconVisible();
                    // read Data.secondRow
                    dataSecondRow = Data.getSecondRow();
                    // read Data.audioDescriptionIconVisible
                    dataAudioDescriptionIconVisible = Data.getAudioDescriptionIconVisible();
                    // read Data.recordingIconVisible
                    dataRecordingIconVisible = Data.getRecordingIconVisible();
                    // read Data.subtitlesIconVisible
                    dataSubtitlesIconVisible = Data.getSubtitlesIconVisible();
                    // read Data.signLanguageIconVisible
                    dataSignLanguageIconVisible = Data.getSignLanguageIconVisible();
                    // read Data.firstRow
                    dataFirstRow = Data.getFirstRow();
                    // read Data.progressVisible
                    dataProgressVisible = Data.getProgressVisible();
                    // read Data.playIconTint
                    dataPlayIconTint = Data.getPlayIconTint();
                    // read Data.recordingIconTint
                    dataRecordingIconTint = Data.getRecordingIconTint();
                    // read Data.scheduleLine
                    dataScheduleLine = Data.getScheduleLine();
                    // read Data.recordingIconDrawable
                    dataRecordingIconDrawable = Data.getRecordingIconDrawable();
                    // read Data.progress
                    dataProgress = Data.getProgress();
                }

                // read Data.channelImage != null
                dataChannelImageVisible = (dataChannelImage) != (null);
                // Each row object may be null independently; the row's text, bold and visibility
                // stay at null, false and 0 in that case.
                if (dataSecondRow != null) {
                    // read Data.secondRow.getText()
                    dataSecondRowText = dataSecondRow.getText();
                    // read Data.secondRow.isBold()
                    dataSecondRowBold = dataSecondRow.isBold();
                    // read Data.secondRow.getVisibility()
                    dataSecondRowVisibility = dataSecondRow.getVisibility();
                }
                if (dataFirstRow != null) {
                    // read Data.firstRow.getText()
                    dataFirstRowText = dataFirstRow.getText();
                    // read Data.firstRow.getColor()
                    dataFirstRowColor = dataFirstRow.getColor();
                    // read Data.firstRow.getVisibility()
                    dataFirstRowVisibility = dataFirstRow.getVisibility();
                    // read Data.firstRow.isBold()
                    dataFirstRowBold = dataFirstRow.isBold();
                }
                if (dataScheduleLine != null) {
                    // read Data.scheduleLine.getText()
                    dataScheduleLineText = dataScheduleLine.getText();
                    // read Data.scheduleLine.getColor()
                    dataScheduleLineColor = dataScheduleLine.getColor();
                    // read Data.scheduleLine.isBold()
                    dataScheduleLineBold = dataScheduleLine.isBold();
                    // read Data.scheduleLine.getVisibility()
                    dataScheduleLineVisibility = dataScheduleLine.getVisibility();
                }
                // read unbox(Data.firstRow.getColor())
                dataFirstRowColorInt = androidx.databinding.ViewDataBinding.safeUnbox(dataFirstRowColor);
                // read unbox(Data.scheduleLine.getColor())
                dataScheduleLineColorInt = androidx.databinding.ViewDataBinding.safeUnbox(dataScheduleLineColor);
            }

                // Read outside the 0x6 branch because a cardImage-only change still needs the
                // current observable to pull the image from.
                if (Data != null) {
                    // read Data.cardImage
                    DataCardImage = Data.getCardImage();
                }
            
            // Re-registering on each pass moves the listener to whatever observable the model now
            // returns; a null observable leaves field 0 with no registration.
            updateRegistration(0, DataCardImage);


                // The observable itself can be null, in which case the poster is loaded with a
                // null image model.
                if (DataCardImage != null) {
                    // read Data.cardImage.get()
                    dataCardImageGet = DataCardImage.get();
                }
        }
        // Runs for model replacement or a full rebind, never for a cardImage-only change.
        if ((dirtyFlags & 0x6L) != 0) {
        
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.audioDescriptionIcon, dataAudioDescriptionIconVisible);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.cellFolderHolder, dataFolderVisible);
            // The meta container's visibility is decided from the whole model rather than from one
            // property.
            com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel.setIsVisible(this.cellMeta, Data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellMetaRowOne, dataFirstRowText);
            com.brarono.andrometv.view.common.typeface.BraronoTextView.setTextColor(this.cellMetaRowOne, dataFirstRowColorInt);
            this.cellMetaRowOne.setVisibility(dataFirstRowVisibility);
            com.brarono.andrometv.view.common.typeface.BraronoTextView.setIsBold(this.cellMetaRowOne, dataFirstRowBold);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellMetaRowTwo, dataSecondRowText);
            this.cellMetaRowTwo.setVisibility(dataSecondRowVisibility);
            com.brarono.andrometv.view.common.typeface.BraronoTextView.setIsBold(this.cellMetaRowTwo, dataSecondRowBold);
            this.cellProgress.setProgress(dataProgress);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.cellProgress, dataProgressVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cellScheduleLine, dataScheduleLineText);
            com.brarono.andrometv.view.common.typeface.BraronoTextView.setTextColor(this.cellScheduleLine, dataScheduleLineColorInt);
            this.cellScheduleLine.setVisibility(dataScheduleLineVisibility);
            com.brarono.andrometv.view.common.typeface.BraronoTextView.setIsBold(this.cellScheduleLine, dataScheduleLineBold);
            com.brarono.andrometv.view.common.bindingadapters.ColorFilter.setColorFilter(this.lockIcon, dataLockIconTint);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.lockIcon, dataLockIconVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, dataFolderText);
            // Both channel image views share one flag derived from channelImage being non-null, so
            // they appear and hide together.
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.mboundView2, dataChannelImageVisible);
            com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel.loadImage(this.mboundView3, dataChannelImage);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.mboundView3, dataChannelImageVisible);
            com.brarono.andrometv.view.common.bindingadapters.ColorFilter.setColorFilter(this.playIcon, dataPlayIconTint);
            this.playIcon.setImageResource(dataPlayIconDrawable);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.playIcon, dataPlayIconVisible);
            com.brarono.andrometv.view.common.bindingadapters.ColorFilter.setColorFilter(this.recordingIcon, dataRecordingIconTint);
            this.recordingIcon.setImageResource(dataRecordingIconDrawable);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.recordingIcon, dataRecordingIconVisible);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.signLanguageIcon, dataSignLanguageIconVisible);
            com.brarono.andrometv.view.common.bindingadapters.Visibility.setIsVisible(this.subtitlesIcon, dataSubtitlesIconVisible);
        }
        // The listener is set only on a full rebind because mCallback1 never changes after
        // construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.cellFocusWrapper.setOnClickListener(mCallback1);
        }
        // The same 0x7 test as the read block, so the poster is reloaded on every kind of change,
        // including a cardImage-only one.
        if ((dirtyFlags & 0x7L) != 0) {
        
            com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel.loadImage(this.cellPosterImage, dataCardImageGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Data
        com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel Data = mData;
        // Data != null
        boolean DataJavaLangObjectNull = false;



        // A click arriving while no model is bound is dropped. sourceId is not checked because
        // this binding creates only one callback.
        DataJavaLangObjectNull = (Data) != (null);
        if (DataJavaLangObjectNull) {


            Data.didClickCell();
        }
    }
}
