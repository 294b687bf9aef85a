package brarono.be.nebula.ui.customviews.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A scroll view that scrolls its single child horizontally and vertically at the same time, with
 * dragging and flinging in both directions.
 *
 * The child keeps FrameLayout.LayoutParams and may be larger than this view in both directions;
 * an explicit child width or height is used as is, wrap_content and match_parent let the child
 * take the size it wants. Scroll positions are clamped to [0, child size - visible size].
 *
 * When a drag starts mostly along one axis, the other axis is locked for that gesture and for the
 * fling that follows it. The lock stays until it is released with {@link #lockScrollX(boolean)} /
 * {@link #lockScrollY(boolean)}, so a host can keep it for as long as it needs after the finger
 * lifts.
 */
public class TwoDScrollView extends FrameLayout {

    private static final int INVALID_POINTER = -1;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private TwoDScrollViewListener mScrollViewListener;

    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private float mLastMotionX;
    private float mLastMotionY;
    private int mActivePointerId = INVALID_POINTER;
    private boolean mIsBeingDragged = false;

    private boolean mLockScrollX = false;
    private boolean mLockScrollY = false;

    public TwoDScrollView(Context context) {
        this(context, null);
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoDScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mScroller = new OverScroller(context);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setScrollViewListener(TwoDScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    /**
     * Locks (true) or releases (false) horizontal scrolling by touch and fling. Programmatic
     * scrolls are not affected.
     */
    public void lockScrollX(boolean lock) {
        mLockScrollX = lock;
    }

    /**
     * Locks (true) or releases (false) vertical scrolling by touch and fling. Programmatic
     * scrolls are not affected.
     */
    public void lockScrollY(boolean lock) {
        mLockScrollY = lock;
    }

    /**
     * True while a fling or a smooth scroll is still moving the content.
     */
    public boolean isFlinging() {
        return !mScroller.isFinished();
    }

    /**
     * Scrolls to (x, y) over the given duration in milliseconds. The target is clamped to the
     * scroll range.
     */
    public void smoothScrollTo(int x, int y, int duration) {
        if (getChildCount() == 0) {
            return;
        }

        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }

        int dx = clampX(x) - getScrollX();
        int dy = clampY(y) - getScrollY();
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        postInvalidateOnAnimation();
    }

    /**
     * The position is clamped to the scroll range, so scrolling past the child's edges is not
     * possible. scrollBy goes through here as well.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() == 0) {
            return;
        }

        x = clampX(x);
        y = clampY(y);
        if (x != getScrollX() || y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A smaller child or a bigger view shrinks the range; the position is pulled back into it.
        scrollTo(getScrollX(), getScrollY());
    }

    /**
     * The child is not limited to this view's size: explicit sizes are used exactly, anything else
     * is measured unbounded.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(getUnboundedMeasureSpec(lp.width), getUnboundedMeasureSpec(lp.height));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        child.measure(getUnboundedMeasureSpec(lp.width), getUnboundedMeasureSpec(lp.height));
    }

    private static int getUnboundedMeasureSpec(int size) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();

        // A drag in progress keeps every move event for this view.
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                initOrResetVelocityTracker();
                mVelocityTracker.addMovement(ev);
                // A touch during a fling catches the content, so it is a drag straight away.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
                if (startDragIfNeeded(x, y)) {
                    mLastMotionX = x;
                    mLastMotionY = y;
                }
                initVelocityTrackerIfNotExists();
                mVelocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                break;
        }

        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }

        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    // Keeps the touch from being intercepted by a parent while content is caught.
                    final ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
                if (!mIsBeingDragged && startDragIfNeeded(x, y)) {
                    mLastMotionX = x;
                    mLastMotionY = y;
                }

                if (mIsBeingDragged) {
                    int deltaX = mLockScrollX ? 0 : (int) (mLastMotionX - x);
                    int deltaY = mLockScrollY ? 0 : (int) (mLastMotionY - y);
                    // Only the whole pixels that were applied are taken off, so slow drags keep
                    // their fractions. A locked axis just follows the finger.
                    mLastMotionX = mLockScrollX ? x : mLastMotionX - deltaX;
                    mLastMotionY = mLockScrollY ? y : mLastMotionY - deltaY;
                    scrollBy(deltaX, deltaY);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityX = mLockScrollX ? 0 : (int) mVelocityTracker.getXVelocity(mActivePointerId);
                    int velocityY = mLockScrollY ? 0 : (int) mVelocityTracker.getYVelocity(mActivePointerId);

                    if (Math.abs(velocityX) > mMinimumVelocity || Math.abs(velocityY) > mMinimumVelocity) {
                        fling(-velocityX, -velocityY);
                    }
                }

                mActivePointerId = INVALID_POINTER;
                mIsBeingDragged = false;
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER;
                mIsBeingDragged = false;
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                mLastMotionX = ev.getX(index);
                mLastMotionY = ev.getY(index);
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                break;
            }
        }

        return true;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop. The axis the move mostly
     * follows stays free; the other one is locked, unless an axis is locked already.
     */
    private boolean startDragIfNeeded(float x, float y) {
        final float xDiff = Math.abs(x - mLastMotionX);
        final float yDiff = Math.abs(y - mLastMotionY);
        if (xDiff <= mTouchSlop && yDiff <= mTouchSlop) {
            return false;
        }

        if (!mLockScrollX && !mLockScrollY) {
            if (xDiff > yDiff) {
                mLockScrollY = true;
            } else {
                mLockScrollX = true;
            }
        }

        mIsBeingDragged = true;
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void fling(int velocityX, int velocityY) {
        mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getScrollRangeX(), 0,
            getScrollRangeY());
        postInvalidateOnAnimation();
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // The pointer that was driving the drag went up: another one takes over.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newPointerIndex);
            mLastMotionY = ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    private int getScrollRangeX() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        return Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getScrollRangeY() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        return Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    private int clampX(int x) {
        return Math.max(0, Math.min(x, getScrollRangeX()));
    }

    private int clampY(int y) {
        return Math.max(0, Math.min(y, getScrollRangeY()));
    }

    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
