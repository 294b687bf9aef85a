package brarono.be.nebula.ui.customviews.scrollview;

/**
 * Told about every change of the scroll position of a {@link TwoDScrollView}, from dragging,
 * flinging or programmatic scrolls alike.
 */
public interface TwoDScrollViewListener {
    void onScrollChanged(TwoDScrollView scrollView, int x, int y, int oldX, int oldY);
}
