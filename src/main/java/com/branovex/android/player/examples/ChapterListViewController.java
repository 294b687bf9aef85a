/*
 * Connects a ChapterListView to a PlayerController in both directions. A chapter click selects
 * that chapter and seeks the player to its start time; player callbacks move the selection to the
 * chapter under the current position and, after a seek, scroll the row into the centre. The
 * seekFromChapterClick flag carries state from a click to the next seek callback so that seek does
 * not re-select or scroll, and onSeekingChanged reports the start and end of seeks to subclasses.
 */
package com.branovex.android.player.examples;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.Chapter;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;

public class ChapterListViewController {
    final ChapterListView chapterListView;
    /**
     * Must be assigned before any click or player callback arrives, since both listeners call it
     * directly.
     */
    PlayerController playerController;

    public ChapterListViewController(ChapterListView chapterListView) {
        this.chapterListView = chapterListView;
    }

    /**
     * Set by a chapter click and cleared at the end of every onSeekTo, so only the seek right
     * after a click skips re-selection and scrolling.
     */
    private boolean seekFromChapterClick;

    final ChapterListView.ChapterClickListener chapterClickListener=new ChapterListView.ChapterClickListener() {
        @Override
        public final void onChapterClick(Chapter chapter) {
            chapterListView.setSelected(chapter);
            playerController.setPosition(chapter.startTime);
            seekFromChapterClick =true;
            onSeekingChanged(true);
        }
    };

    /**
     * Note: this is not meant to be a real listener. override this to react to start and stop seeking events
     * for controller that display loading progress
     * @param isSeeking true when seeking starts, false when it ends
     */
    protected void onSeekingChanged(boolean isSeeking) {
    }

    PlayerListener playerListener =new AbstractPlayerListener(){

        @Override
        public void onPlaybackPositionChanged(long playbackTime) {
            // Reads the position from the controller instead of the playbackTime argument.
            int index = chapterListView.findChapterIndex(playerController.getPosition());
            if(index>=0){
                chapterListView.setSelected(index);
            }
        }

        @Override
        public void onSeekTo(long playbackTime) {
            // A clicked chapter is already selected and visible, so selection and scrolling happen
            // only for seeks started elsewhere.
            if(!seekFromChapterClick){
                int chapterIndex = chapterListView.findChapterIndex(playbackTime);

                chapterListView.setSelected(chapterIndex);

                int selectedIndex = chapterListView.selectedIndex;
                if(selectedIndex>=0){
                    View viewForChapter = chapterListView.findViewForChapter(chapterListView.chapters.get(selectedIndex));
                    if(viewForChapter!=null){
                        // scroll so that the selected chapter is centered
                        HorizontalScrollView hscroll = (HorizontalScrollView) chapterListView.chaptersContainer.getParent();
                        int left =viewForChapter.getLeft();
                        int width =viewForChapter.getWidth();
                        int scrollWidth=hscroll.getWidth();
                        final int centerX = hscroll.getScrollX() + scrollWidth /2;
                        // Example: left 400, width 200, scrollX 100, scroll width 600 gives
                        // centerX 400 and deltaX 400 + 100 - 400 = 100, scrolling right by 100.
                        int deltaX = left + width /2 - centerX;
                        hscroll.smoothScrollBy(deltaX, 0);
                    }
                }
            }
            // Cleared and reported on every seek, whether or not a click started it.
            seekFromChapterClick =false;
            onSeekingChanged(false);
        }
    };
}
