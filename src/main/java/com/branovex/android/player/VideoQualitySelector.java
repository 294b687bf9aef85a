package com.branovex.android.player;

import com.branovex.android.SdkConsts;
import com.branovex.utils.ArrayUtils;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.MediaChunk;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.List;

/**
 * FormatEvaluator that fills the evaluation in a fixed precedence. The order is debug request (-3,
 * -4), then the one-off initial selection, then manualIndex, then the delegate.
 */
class VideoQualitySelector implements FormatEvaluator {
    private static final String TAG = VideoQualitySelector.class.getSimpleName();
    private enum SelectionMode {
        Delegate,
        Manual,
        Initial
    }

    DefaultBandwidthMeter bandwidthMeter;

    /**
     * The applied quality selection.<br />
     * Valid values:<br />
     * <ul>
     *     <li>-1 for dynamic quality selection</li>
     *     <li>A valid index into the format list</li>
     * </ul>
     */
    int manualIndex = -1;

    /**
     * Indicates if the quality selector should keep the initial quality selection made on start
     * up for subsequent calls
     */
    boolean keepInitial;

    /**
     * The desired quality selection.<br />
     * Valid values:<br />
     * <ul>
     *     <li>-1 for dynamic quality selection</li>
     *     <li>-1000 for the lowest quality</li>
     *     <li>1000 for the highest quality</li>
     *     <li>-3 to cycle through the qualities (debug)</li>
     *     <li>-4 to flip between the lowest and highest quality (debug)</li>
     *     <li>A valid index into the format list</li>
     * </ul>
     */
    int selectionRequest = -1;

    /**
     * Flag that indicates that the initial quality selection has not yet been performed
     */
    private boolean initialSelectionPending = true;

    /**
     * Delegate used for automatic selection
     */
    FormatEvaluator delegate;

    /**
     * Last evaluation passed to {@link #a(List, long, Format[], Evaluation)}
     */
    private Evaluation lastEvaluation;

    /**
     * Last "applied" format index, used to detect selection changes
     */
    private int lastFormatIndex = -1;

    private SelectionMode selectionMode;
    private int cycleIndex = -1;

    public VideoQualitySelector() {

    }

    /**
     * Mode and index are recorded on every call, so change detection compares against the latest
     * selection.
     */
    private void updateSelection(SelectionMode newMode, Evaluation eval, int indexIfAvailable) {
        if(selectionMode != newMode || lastFormatIndex != indexIfAvailable) {
            String bw = bandwidthMeter != null ? String.format(" Estimated Bandwidth: %.2f MBps", bandwidthMeter.a()/1000000d) : "";
            Format format = eval.c;
            new StringBuilder()
                    .append(newMode.toString())
                    .append(" format selection [Trigger:").append(SdkConsts.triggerToString(eval.b))
                    .append("] [Keep initial:").append(keepInitial).append("]:")
                    .append(format == null ? "Format{null}"
                            : "Format{size:" + format.d + "x" + format.e + ", bitrate:" + format.c + ", codecs:" + format.i + ", framRate:" + format.f + "}")
                    .append(bw);

        }
        selectionMode = newMode;
        lastFormatIndex = indexIfAvailable;

    }

    /**
     * Indicates if the specified index is a valid target for the given format list
     */
    private static boolean isValidIndex(Object[] formats, int indexToUse) {
        // For a list of length 4, only 0..3 pass.
        return indexToUse >= 0 && indexToUse < formats.length;
    }

    @Override
    public final void a(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats, Evaluation evaluation) {
        //Always cache the evaluation
        lastEvaluation = evaluation;
        //Evaluate the selection mode
        if(manualIndex != -1) {
            // An out-of-range manualIndex is reset to -1 here, before any use, so
            // formats[manualIndex] below stays in range.
            if(manualIndex == -3) {
                //Nothing to do -> debug cycle mode is kept
            } else if(manualIndex == -4) {
                //Nothing to do -> debug flip mode is kept
            } else if(!isValidIndex(formats, manualIndex)) {
                //No valid index! -> switch back to automatic quality
                new StringBuilder().append("Manually selected format ").append(manualIndex).append(" is not available in format list of length ").append(formats.length).append(". Switching to automatic selection");
                manualIndex = -1;
            }
        }

        //DEBUG: Cycles through the qualities
        if(selectionRequest == -3) {
            // With 4 formats this visits 3, 2, 1, 0, 3, ...
            cycleIndex = cycleIndex == -1 || cycleIndex == 0 ? formats.length - 1 : cycleIndex - 1;
            new StringBuilder().append("[DEBUG SELECTOR] Iterating through qualities. Next: ").append(cycleIndex);

            //Configure evaluation (trigger 2: manual)
            evaluation.c = formats[cycleIndex];
            evaluation.b = 2;

            //Flag selection
            updateSelection(SelectionMode.Manual, evaluation, manualIndex);
        } else if(selectionRequest == -4) {
            //DEBUG ONLY: Alters between min and max format
            cycleIndex = cycleIndex == -1 || cycleIndex == 0 ? formats.length - 1 : 0;
            new StringBuilder().append("[DEBUG SELECTOR] Flipping qualities. Next: ").append(cycleIndex);

            //Configure evaluation (trigger 2: manual)
            evaluation.c = formats[cycleIndex];
            evaluation.b = 2;

            //Flag selection
            updateSelection(SelectionMode.Manual, evaluation, manualIndex);
        } else {
            //Manual quality selection
            boolean skipManual = false;
            // Only a first evaluation with trigger 1 applies the request. Any other trigger
            // cancels the initial selection for good.
            if (initialSelectionPending) {
                //Trigger 1: initial
                if (evaluation.b != 1) {
                    //Disable initial indexToUse selection permanently
                    initialSelectionPending = false;
                } else if (selectionRequest != -1) {
                    //Something to do
                    int indexToUse = selectionRequest;
                    // -1000 maps to index 0 and 1000 to the last index: 5 formats give 4.
                    if (indexToUse == -1000) {
                        indexToUse = 0;
                    } else if (indexToUse == 1000) {
                        indexToUse = formats.length - 1;
                    }

                    if (!isValidIndex(formats, indexToUse)) {
                        //invalid -> skip
                        new StringBuilder().append("Selected initial format ").append(indexToUse).append(" is not in the format list of length ").append(formats.length).append(". Disabling initial quality selection.");
                        //Disable initial indexToUse selection permanently
                        initialSelectionPending = false;
                    } else {
                        //Apply setting
                        if (keepInitial) {
                            // Turning the initial choice into manualIndex keeps later evaluations
                            // on it instead of the delegate.
                            manualIndex = indexToUse; //Update manual indexToUse to keep quality selection for future selections
                        }
                        evaluation.c = formats[indexToUse];
                        evaluation.b = 1;

                        //Flag selection
                        updateSelection(SelectionMode.Initial, evaluation, indexToUse);

                        //Disable initial indexToUse selection permanently
                        initialSelectionPending = false;
                        // Stops the manual or delegate step from overwriting the initial format in
                        // the same call.
                        skipManual = true;
                    }
                }
            }

            if (!skipManual) {
                //Manually selected?
                if (manualIndex != -1) {
                    //Simply apply
                    evaluation.c = formats[manualIndex];
                    evaluation.b = 2;

                    //Flag selection
                    updateSelection(SelectionMode.Manual, evaluation, manualIndex);
                } else {
                    //Delegate selection
                    if (delegate != null) {
                        // With no delegate the evaluation keeps whatever format it already holds.
                        delegate.a(queue, playbackPositionUs, formats, evaluation);
                    }
                    int index = ArrayUtils.indexOf(formats, evaluation.c);
                    //Flag selection
                    updateSelection(SelectionMode.Delegate, evaluation, index);
                }
            }
        }
    }
}
