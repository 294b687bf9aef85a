/*
 * Shows a content item's chapters as a row of inflated item views and keeps one of them
 * highlighted. setChapters rebuilds everything: it inflates a row per chapter, starts image
 * loading, links each row to its chapter in viewChapterMap, sorts the chapter list by start time
 * and notifies ChapterViewListeners. Row order in the container follows the input list, while
 * selection indexes refer to the sorted list, so rows are always looked up through viewChapterMap.
 * findChapterIndex maps a playback position to a sorted index, and setSelected moves the highlight
 * to it.
 */
package com.branovex.android.player.examples;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.branovex.android.player.Chapter;
import com.branovex.android.utils.LazyImageLoader;
import com.branovex.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This component represents a list of chapters belonging to a content item.
 */
public class ChapterListView extends FrameLayout {
    private static final String TAG = ChapterListView.class.getSimpleName();

    /**
     * Orders chapters by startTime and turns the long difference into -1, 0 or 1, because compare
     * must return an int; the sort in setChapters and the binary search in findChapterIndex share
     * this ordering.
     */
    private final Comparator<Chapter> chapterComparator = new Comparator<Chapter>() {
        @Override
        public int compare(Chapter lhs, Chapter rhs) {
            long diff = lhs.startTime - rhs.startTime;
            return diff < 0 ? -1 : diff > 0 ? 1 : 0;
        }
    };
    private ChapterClickListener chapterClickListener;

    /**
     * One listener is shared by every row; it finds the chapter through the clicked view, so a
     * click does nothing if the view is not in viewChapterMap or no ChapterClickListener has been
     * set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Chapter chapter = ChapterListView.this.viewChapterMap.get(v);
            if (chapter != null && ChapterListView.this.chapterClickListener!=null) {
                ChapterListView.this.chapterClickListener.onChapterClick(chapter);
            }
        }
    };

    public void setChapterClickListener(ChapterClickListener chapterClickListener) {
        this.chapterClickListener = chapterClickListener;
    }

    public interface ChapterClickListener {
        public void onChapterClick(Chapter chapter);
    }

    public interface ChapterViewListener {
        public void onChaptersChanged(List<Chapter> chapters);
    }

    /**
     * -1 means nothing is selected; otherwise this is a position in the sorted chapters list, not
     * in the container's child order.
     */
    int selectedIndex=-1;
    final ViewGroup chaptersContainer;
    /**
     * This map is the only link from a row to its chapter, because rows stay in input order while
     * the chapters list is sorted.
     */
    private final Map<View, Chapter> viewChapterMap;
    final List<Chapter> chapters;
    List<ChapterViewListener> chapterViewListeners;

    public ChapterListView(Context activity, AttributeSet attrs) {
        super(activity, attrs);

        LayoutParams lparams = generateDefaultLayoutParams();
        lparams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        lparams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates straight into this view; the layout must contain chaptersNavigationListView,
        // which receives one row per chapter.
        layoutInflater.inflate(R.layout.chapter_list_sdk, this);
        chaptersContainer = (ViewGroup)findViewById(R.id.chaptersNavigationListView);

        viewChapterMap=new HashMap<View, Chapter>();
        chapters=new ArrayList<Chapter>();
        chapterViewListeners =new ArrayList<ChapterViewListener>();
    }

    private void highlightView(View view, boolean highlight) {
        if(highlight){
            view.setBackgroundColor(getResources().getColor(R.color.uv_purple_dark_transparent));
        }else {
            // Colour 0 is fully transparent, so the row's background highlight is removed.
            view.setBackgroundColor(0);
        }
    }

    /**
     * Returns the index of the chapter that contains the given position.
     * Returns 0 if the position lies before the first chapter.
     * @param position the playback position
     * @return the chapter index
     */
    public final int findChapterIndex(long position){
        Chapter f = new Chapter(position);
        // Example with start times 0, 60 and 120: position 60 is found at index 1; position 90
        // gives -3, i.e. insertion point 2.
        int index = Collections.binarySearch(chapters, f, chapterComparator);
        if (index < 0) {
            index = -index - 1;
            // A miss returns the chapter just before the insertion point (90 gives 1); a point of
            // 0 stays 0, which is also the result for an empty list.
            if(index == 0)
                index = 0;
            else
                index--;
        }

        return index;
    }

    public final View findViewForChapter(Chapter chapter){
        if(chapter!=null){
            for(Map.Entry<View, Chapter> e:viewChapterMap.entrySet()){
                // Compares by identity, so an equal but distinct Chapter object yields null.
                if(e.getValue()==chapter){
                    return e.getKey();
                }
            }
        }
        return null;
    }

    public List<Chapter> getChapters() {
        return Collections.unmodifiableList(this.chapters);
    }

    public void setChapters(List<Chapter> c){
        // Must run while the old chapters and views are still registered, since unhighlighting
        // finds the old row through viewChapterMap; clearing the map first would give a null view
        // to highlightView.
        setSelected(-1);
        this.viewChapterMap.clear();

        // clear listeners
        for(int i=0;i< chaptersContainer.getChildCount();i++){
            View view = chaptersContainer.getChildAt(i);
            view.setOnClickListener(null);
        }

        this.chaptersContainer.removeAllViews();
        this.chapters.clear();

        for(Chapter chapter:c){
            // Inflated without a parent; addView below attaches it to the container.
            View view = View.inflate(getContext(), R.layout.chapter_item_horizontal_sdk, null);
            TextView chapterNameView=(TextView)view.findViewById(R.id.chapterName);
            ImageView chapterImageView=(ImageView)view.findViewById(R.id.chapterImg);

            //only set text if present. if not, for example place holder text would be removed.
            if (chapter.name != null && !chapter.name.isEmpty())
                chapterNameView.setText(chapter.name);

            Uri imageUri = chapter.imageUri;
            if(imageUri != null){
                // A loader is built per chapter with an image: a cached bitmap is shown at once,
                // otherwise the placeholder is shown and a background task is started.
                LazyImageLoader lazyImageLoader = new LazyImageLoader(getContext(), R.drawable.chapter_placeholder_sdk);
                // show a cached image, or the placeholder while the image loads in the background
                String url = imageUri.toString();
                if (lazyImageLoader.cache.containsKey(url)) {
                    chapterImageView.setImageBitmap(lazyImageLoader.cache.get(url));
                } else {
                    if (lazyImageLoader.placeholderResId != -1) {
                        chapterImageView.setImageResource(lazyImageLoader.placeholderResId);
                    }
                    // Cancels any task the loader already has for this image view before
                    // registering the new one under the same key.
                    LazyImageLoader.ImageLoaderTask previousTask = lazyImageLoader.tasks.get(chapterImageView);
                    if (previousTask != null) {
                        previousTask.cancel(true);
                    }
                    LazyImageLoader.PhotoToLoad photoToLoad = lazyImageLoader.new PhotoToLoad(url, chapterImageView);
                    LazyImageLoader.ImageLoaderTask task = lazyImageLoader.new ImageLoaderTask(photoToLoad);
                    lazyImageLoader.tasks.put(chapterImageView, task);
                    task.executeOnExecutor(lazyImageLoader.executor, new Void[0]);
                }
            }
            this.viewChapterMap.put(view, chapter);
            this.chaptersContainer.addView(view);
            this.chapters.add(chapter);
            view.setOnClickListener(itemClickListener);
        }
        // Sorted only after all rows exist, so rows keep input order and selection indexes follow
        // start times.
        Collections.sort(this.chapters, this.chapterComparator);

        for(ChapterViewListener l: chapterViewListeners){
            // Listeners receive the caller's list in its original order, not the sorted one.
            l.onChaptersChanged(c);
        }
    }

    public void setSelected(int index){
        // Indexes at or above the chapter count are ignored; any negative value clears the
        // highlight and leaves nothing selected.
        if(index<viewChapterMap.size()){
            if(selectedIndex>=0){
                View viewForChapter = findViewForChapter(chapters.get(selectedIndex));
                highlightView(viewForChapter, false);
            }
            selectedIndex=index;
            if(selectedIndex>=0){
                View viewForChapter = findViewForChapter(chapters.get(selectedIndex));
                if(viewForChapter != null){
                    highlightView(viewForChapter, true);
                }
            }
        }
    }

    public void setSelected(Chapter chapter){
        // indexOf uses equals, unlike the identity lookup in findViewForChapter; a chapter not in
        // the list is ignored.
        int index = this.chapters.indexOf(chapter);
        if(index>=0){
            setSelected(index);
        }
    }
}
