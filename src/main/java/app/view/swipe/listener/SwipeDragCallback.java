/*
 * Drives dragging for a SwipeLayout through ViewDragHelper. It captures the surface or a bottom
 * view and clamps each proposed position against the layout padding and getMaxOffset for the
 * current drag edge and show mode. When one view moves, it moves or re-lays out its partner so the
 * surface and the bottom view stay together. On release it passes the velocities and the
 * closeOnDrag flag recorded at capture to processHandRelease, then notifies the listeners.
 */
package app.view.swipe.listener;

import android.graphics.Rect;
import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import vpn.tree.adapter.widget.swipe.SwipeLayout;

/**
 * Drag callback for {@link SwipeLayout}: decides which views may be captured, clamps the
 * surface view and the bottom views to the current drag edge and keeps them moving together.
 */
public class SwipeDragCallback extends ViewDragHelper.Callback {

    public final SwipeLayout swipeLayout;
    /**
     * Set on each successful capture to whether the layout was closed at that moment, and passed
     * to processHandRelease on release.
     */
    public boolean closeOnDrag = true;

    public SwipeDragCallback(SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    // Only the surface view and the bottom views can be captured.
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // A refused capture leaves closeOnDrag as the last capture set it.
        boolean result = child == swipeLayout.getSurfaceView() || swipeLayout.getBottomViews().contains(child);
        if (result) {
            closeOnDrag = swipeLayout.getOpenStatus() == SwipeLayout.Status.Close;
        }
        return result;
    }

    // Clamps the horizontal position of a dragged view.
    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        if (child == swipeLayout.getSurfaceView()) {
            // For the surface, the Top and Bottom edges pin left to paddingLeft; Left allows
            // paddingLeft up to paddingLeft+maxOffset, and Right allows paddingLeft-maxOffset up
            // to paddingLeft. For example, with paddingLeft 0, maxOffset 200 and edge Left, a
            // proposed 250 gives 200 and -10 gives 0.
            switch (SwipeLayout.getDragEdge(swipeLayout)) {
                case Top:
                case Bottom:
                    return swipeLayout.getPaddingLeft();
                case Left:
                    if (left < swipeLayout.getPaddingLeft()) return swipeLayout.getPaddingLeft();
                    if (left > swipeLayout.getPaddingLeft() + SwipeLayout.getMaxOffset(swipeLayout))
                        return swipeLayout.getPaddingLeft() + SwipeLayout.getMaxOffset(swipeLayout);
                    // A value already inside the range drops to the final return unchanged, and so
                    // does any value for the Right edge that passes both checks.
                    break;
                case Right:
                    if (left > swipeLayout.getPaddingLeft()) return swipeLayout.getPaddingLeft();
                    if (left < swipeLayout.getPaddingLeft() - SwipeLayout.getMaxOffset(swipeLayout))
                        return swipeLayout.getPaddingLeft() - SwipeLayout.getMaxOffset(swipeLayout);
            }
        } else {
            // Bottom views other than the current one are returned unclamped.
            if (swipeLayout.getCurrentBottomView() == child) {
                switch (SwipeLayout.getDragEdge(swipeLayout)) {
                    case Top:
                    case Bottom:
                        return swipeLayout.getPaddingLeft();
                    case Left:
                        // With the Left edge in PullOut mode, the bottom view may not move right
                        // past paddingLeft; in other modes its left is not clamped here.
                        if (SwipeLayout.getShowMode(swipeLayout) == SwipeLayout.ShowMode.PullOut) {
                            if (left > swipeLayout.getPaddingLeft()) return swipeLayout.getPaddingLeft();
                        }
                        break;
                    case Right:
                        if (SwipeLayout.getShowMode(swipeLayout) == SwipeLayout.ShowMode.PullOut) {
                            // With the Right edge in PullOut mode, the bottom view stops at
                            // measuredWidth-maxOffset; for example, with width 500 and maxOffset
                            // 200 it goes no further left than 300.
                            if (left < swipeLayout.getMeasuredWidth() - SwipeLayout.getMaxOffset(swipeLayout))
                                return swipeLayout.getMeasuredWidth() - SwipeLayout.getMaxOffset(swipeLayout);
                        }
                        break;
                }
            }
        }
        return left;
    }

    // Clamps the vertical position of a dragged view.
    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        if (child == swipeLayout.getSurfaceView()) {
            // The surface's top is kept in paddingTop to paddingTop+maxOffset for the Top edge and
            // in paddingTop-maxOffset to paddingTop for the Bottom edge, and is pinned to
            // paddingTop for Left and Right.
            switch (SwipeLayout.getDragEdge(swipeLayout)) {
                case Top:
                    if (top < swipeLayout.getPaddingTop()) return swipeLayout.getPaddingTop();
                    if (top > swipeLayout.getPaddingTop() + SwipeLayout.getMaxOffset(swipeLayout))
                        return swipeLayout.getPaddingTop() + SwipeLayout.getMaxOffset(swipeLayout);
                    break;
                case Bottom:
                    // Example for the Bottom edge: with paddingTop 0 and maxOffset 150, a proposed
                    // -200 gives -150 and 10 gives 0.
                    if (top < swipeLayout.getPaddingTop() - SwipeLayout.getMaxOffset(swipeLayout))
                        return swipeLayout.getPaddingTop() - SwipeLayout.getMaxOffset(swipeLayout);
                    if (top > swipeLayout.getPaddingTop()) return swipeLayout.getPaddingTop();
                    break;
                case Right:
                case Left:
                    return swipeLayout.getPaddingTop();
            }
        } else {
            // For a bottom view outside PullOut mode, the test uses the surface's top plus dy
            // rather than the proposed top and returns a bound only when it is crossed; otherwise
            // the proposed top passes through. Without a surface view the base is 0.
            final View surfaceView = swipeLayout.getSurfaceView();
            int surfaceViewTop = surfaceView == null ? 0 : surfaceView.getTop();
            switch (SwipeLayout.getDragEdge(swipeLayout)) {
                case Top:
                    if (SwipeLayout.getShowMode(swipeLayout) == SwipeLayout.ShowMode.PullOut) {
                        if (top > swipeLayout.getPaddingTop()) return swipeLayout.getPaddingTop();
                    } else {
                        // With paddingTop 0, maxOffset 150, surface top 140 and dy 20, finalTop is
                        // 160 and 150 is returned.
                        final int finalTop = dy + surfaceViewTop;
                        if (finalTop < swipeLayout.getPaddingTop()) return swipeLayout.getPaddingTop();
                        if (finalTop > swipeLayout.getPaddingTop() + SwipeLayout.getMaxOffset(swipeLayout))
                            return swipeLayout.getPaddingTop() + SwipeLayout.getMaxOffset(swipeLayout);
                    }
                    break;
                case Bottom:
                    if (SwipeLayout.getShowMode(swipeLayout) == SwipeLayout.ShowMode.PullOut) {
                        // With the Bottom edge in PullOut mode, the bottom view stops at
                        // measuredHeight-maxOffset and is otherwise free.
                        if (top < swipeLayout.getMeasuredHeight() - SwipeLayout.getMaxOffset(swipeLayout))
                            return swipeLayout.getMeasuredHeight() - SwipeLayout.getMaxOffset(swipeLayout);
                    } else {
                        final int finalTop = dy + surfaceViewTop;
                        // Here >= and <= are used, so landing exactly on a bound also returns that
                        // bound.
                        if (finalTop >= swipeLayout.getPaddingTop()) return swipeLayout.getPaddingTop();
                        if (finalTop <= swipeLayout.getPaddingTop() - SwipeLayout.getMaxOffset(swipeLayout))
                            return swipeLayout.getPaddingTop() - SwipeLayout.getMaxOffset(swipeLayout);
                    }
                    break;
                case Left:
                case Right:
                    return swipeLayout.getPaddingTop();
            }
        }
        return top;
    }

    // Drag range of a view.
    @Override
    public int getViewHorizontalDragRange(View child) {
        // Every child gets maxOffset as its range on both axes; ViewDragHelper treats a range of 0
        // as not draggable on that axis when it checks touch slop.
        return SwipeLayout.getMaxOffset(swipeLayout);
    }

    // Drag range of a view.
    @Override
    public int getViewVerticalDragRange(View child) {
        return SwipeLayout.getMaxOffset(swipeLayout);
    }

    // Called when the dragged view is released.
    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        // processHandRelease runs before the listeners hear of the release, and invalidate then
        // requests a redraw.
        swipeLayout.processHandRelease(xvel, yvel, closeOnDrag);
        for (SwipeLayout.SwipeLayoutListener l : SwipeLayout.getListeners(swipeLayout))
            l.onHandRelease(swipeLayout, xvel, yvel);
        swipeLayout.invalidate();
    }

    // Keeps the surface view and the current bottom view in sync while one of them moves.
    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        final View surfaceView = swipeLayout.getSurfaceView();
        if (surfaceView == null) return;

        View currentBottomView = swipeLayout.getCurrentBottomView();
        // These are read before the partner is moved. When the surface was dragged they already
        // hold its new position, since ViewDragHelper offsets the captured view before this call;
        // when a bottom view was dragged they hold the surface's position before the adjustment
        // below.
        int evLeft = surfaceView.getLeft(),
                evRight = surfaceView.getRight(),
                evTop = surfaceView.getTop(),
                evBottom = surfaceView.getBottom();

        if (changedView == surfaceView) {
            // In PullOut mode the current bottom view is offset by the same dx for Left and Right
            // edges, or the same dy for Top and Bottom, so both move as one.
            if (SwipeLayout.getShowMode(swipeLayout) == SwipeLayout.ShowMode.PullOut && currentBottomView != null) {
                if (SwipeLayout.getDragEdge(swipeLayout) == SwipeLayout.DragEdge.Left || SwipeLayout.getDragEdge(swipeLayout) == SwipeLayout.DragEdge.Right)
                    currentBottomView.offsetLeftAndRight(dx);
                else currentBottomView.offsetTopAndBottom(dy);
            }
        } else if (swipeLayout.getBottomViews().contains(changedView)) {
            // In PullOut mode, dragging a bottom view drags the surface by the same dx and dy.
            if (SwipeLayout.getShowMode(swipeLayout) == SwipeLayout.ShowMode.PullOut) {
                surfaceView.offsetLeftAndRight(dx);
                surfaceView.offsetTopAndBottom(dy);
            } else {
                // In other modes the bottom view is laid back out at getBottomBounds so it stays
                // put, and the drag is applied to the surface instead.
                Rect rect = SwipeLayout.getBottomBounds(swipeLayout, SwipeLayout.getDragEdge(swipeLayout));
                if (currentBottomView != null) {
                    currentBottomView.layout(rect.left, rect.top, rect.right, rect.bottom);
                }
                int newLeft = surfaceView.getLeft() + dx, newTop = surfaceView.getTop() + dy;
                // The surface may not pass its closed position on the dragged edge. For example,
                // with edge Left, paddingLeft 0, surface left 10 and dx -30, newLeft is -20 and
                // becomes 0.
                if (SwipeLayout.getDragEdge(swipeLayout) == SwipeLayout.DragEdge.Left && newLeft < swipeLayout.getPaddingLeft())
                    newLeft = swipeLayout.getPaddingLeft();
                else if (SwipeLayout.getDragEdge(swipeLayout) == SwipeLayout.DragEdge.Right && newLeft > swipeLayout.getPaddingLeft())
                    newLeft = swipeLayout.getPaddingLeft();
                else if (SwipeLayout.getDragEdge(swipeLayout) == SwipeLayout.DragEdge.Top && newTop < swipeLayout.getPaddingTop())
                    newTop = swipeLayout.getPaddingTop();
                else if (SwipeLayout.getDragEdge(swipeLayout) == SwipeLayout.DragEdge.Bottom && newTop > swipeLayout.getPaddingTop())
                    newTop = swipeLayout.getPaddingTop();
                // The surface is laid out from the new corner with the layout's full measured
                // width and height.
                surfaceView.layout(newLeft, newTop, newLeft + swipeLayout.getMeasuredWidth(), newTop + swipeLayout.getMeasuredHeight());
            }
        }

        // The order is fixed: stored surface bounds first, then the move dispatch, the redraw
        // request and the position notification.
        swipeLayout.updateSurfaceBounds(evLeft, evTop, evRight, evBottom);
        swipeLayout.dispatchSwipeMoved(evLeft, evTop, dx, dy);
        swipeLayout.invalidate();
        SwipeLayout.notifyPositionChanged(swipeLayout);
    }
}
