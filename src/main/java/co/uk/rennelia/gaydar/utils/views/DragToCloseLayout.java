/*
 * Lets the user drag a child view up or down and reports the drag to a DragListener so the host
 * can close the screen. A ViewDragHelper receives every touch through onInterceptTouchEvent and
 * onTouchEvent and moves the captured child. It calls back into DragHelperCallback, which turns
 * positions into progress fractions. On release the callback either asks the listener to dismiss
 * or animates the child back to the top, and that animation advances frame by frame through
 * computeScroll.
 */
package co.uk.rennelia.gaydar.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class DragToCloseLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private final int minFlingVelocity;

    private DragListener listener;

    public DragToCloseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragToCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper scales its touch slop by 1/sensitivity, so with 0.1 a finger must travel ten
        // times the normal slop before a child is captured.
        dragHelper = ViewDragHelper.create(this, 0.1f, new DragHelperCallback());
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation started by settle() is still moving; posting another
        // frame keeps it going until the child reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumes the event so later moves and the release keep reaching the helper.
        return true;
    }

    public void setCallback(DragListener listener) {
        this.listener = listener;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The vertical position is not limited, so the child can move above or below its
            // resting place; horizontal clamping keeps the callback default, which holds left at
            // 0.
            return top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper claim vertical drags even when they start over
            // clickable children.
            return getHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (listener != null) {
                listener.onDragStarted();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (listener != null) {
                // Progress is top divided by layout height: top 300 in a 1200-pixel layout gives
                // 0.25, and an upward drag gives a negative value.
                listener.onDragProgress((float) top / getHeight());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int threshold;
            // A fast fling halves the distance needed. With a height of 1200, a downward fling
            // above minFlingVelocity dismisses past 200 pixels and a slower release needs 400. The
            // other branch applies the same limits to the absolute top, and a zero velocity falls
            // into it.
            if (yvel > 0) {
                threshold = yvel > minFlingVelocity ? getHeight() / 6 : getHeight() / 3;
                if (releasedChild.getTop() > threshold) {
                    // Only notifies the listener; the child stays where it was released, so the
                    // listener must close or hide the screen.
                    dismiss();
                } else {
                    settle(releasedChild.getLeft());
                }
            } else {
                threshold = Math.abs(yvel) > minFlingVelocity ? getHeight() / 6 : getHeight() / 3;
                if (Math.abs(releasedChild.getTop()) > threshold) {
                    dismiss();
                } else {
                    settle(releasedChild.getLeft());
                }
            }
        }

        private void dismiss() {
            if (listener != null) {
                listener.onDismiss();
            }
        }

        private void settle(int x) {
            if (listener != null) {
                listener.onSettling();
            }
            // Animates the child back to top 0 at its current left; the invalidate starts the
            // computeScroll loop.
            dragHelper.settleCapturedViewAt(x, 0);
            invalidate();
        }
    }

    public interface DragListener {
        void onDragStarted();

        void onDragProgress(float progress);

        void onSettling();

        void onDismiss();
    }
}
