/*
 * Slides a bottom action view and an optional icon off screen while a list scrolls down, brings
 * them back when it scrolls up, and keeps them shown near the end of the list. initRecyclerView
 * adds a listener that first forwards every event to the caller's optional listener. It then sums
 * the vertical scroll and acts only after 20 dp of movement since the last step.
 */
package brarono.be.nebula.ui.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;

public class RecyclerViewHelper {
	/**
	 * Records whether the views are slid out. The flag is shared by every listener that this
	 * instance adds.
	 */
	boolean hidden = false;

	public RecyclerViewHelper() {
	}

	public void initRecyclerView(RecyclerView recyclerView, View bottomAction, View bottomIcon, RecyclerView.OnScrollListener scrollListener) {
		if (recyclerView != null) {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				// y is the summed scroll offset and previway is the offset at the last 20 dp step;
				// both are kept per listener.
				int y = 0;
				int previway = 0;

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					if (scrollListener != null) {
						scrollListener.onScrollStateChanged(recyclerView, newState);
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					if (scrollListener != null) {
						scrollListener.onScrolled(recyclerView, dx, dy);
					}

					y = y + dy;  // y is an object field. Start value is 0
					LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

					// The cast and getAdapter() require a LinearLayoutManager and an attached
					// adapter.
					if (recyclerView.canScrollVertically(1) && mLayoutManager.findLastCompletelyVisibleItemPosition() != recyclerView.getAdapter().getItemCount() - 1) { //If we can scroll down and we were not at the end of the list
						// Example: at density 2.0 the threshold is 40 px, so once y grows from 0
						// to 45 this branch runs and previway becomes 45. The direction is then
						// taken from the latest dy alone.
						if (Math.abs(y - previway) > 20 * ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density) {
							previway = y;
							if (hidden && dy < 0) {
								hidden = false;
								if (bottomAction != null) {
									bottomAction.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1));
								}
								if (bottomIcon != null) {
									bottomIcon.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1));
								}

							} else if (!hidden && dy > 0) {
								hidden = true;
								if (bottomAction != null) {
									bottomAction.animate().translationY(bottomAction.getHeight()).setInterpolator(new DecelerateInterpolator(1));
								}
								// The icon is moved by the action view's height, so it only hides
								// when bottomAction is present.
								if (bottomIcon != null && bottomAction != null) {
									bottomIcon.animate().translationY(bottomAction.getHeight()).setInterpolator(new DecelerateInterpolator(1));
								}
							}
						}
					} else {
						// Near the end both views are shown, but hidden keeps its value. After
						// this, a downward scroll hides them again only once an upward step has
						// cleared the flag.
						if (bottomAction != null) {
							bottomAction.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1));
						}
						if (bottomIcon != null) {
							bottomIcon.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1));
						}
					}
				}
			});

		}
	}
}
