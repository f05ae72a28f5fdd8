package vpn.tree.adapter.widget.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

import app.view.swipe.listener.SwipeClickListener;
import app.view.swipe.listener.SwipeDragCallback;
import app.view.swipe.listener.SwipeLongClickListener;

/**
 * A row whose last child (the surface) can be dragged aside to show the child below it (the
 * bottom view). The drag itself is SwipeDragCallback's; this layout places the children, settles
 * the surface open or closed on release and reports where it is.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right, Top, Bottom
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeLayoutListener {
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeLayoutListener> listeners = new ArrayList<>();
    private final Rect surfaceBounds = new Rect();
    private DragEdge dragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new SwipeDragCallback(this));
    }

    public static void onSurfaceClick(SwipeLayout layout) {
        // A tap on an open row closes it.
        if (layout.getOpenStatus() != Status.Close)
            layout.settle(false);
    }

    public static void onSurfaceLongClick(SwipeLayout layout) {
        // The long press is only taken, so that no click follows it.
    }

    public static DragEdge getDragEdge(SwipeLayout layout) {
        return layout.dragEdge;
    }

    public static ShowMode getShowMode(SwipeLayout layout) {
        return layout.showMode;
    }

    /**
     * How far the surface can move: the size of the bottom view along the drag edge.
     */
    public static int getMaxOffset(SwipeLayout layout) {
        View bottom = layout.getCurrentBottomView();
        if (bottom == null)
            return 0;
        return layout.isHorizontal() ? bottom.getMeasuredWidth() : bottom.getMeasuredHeight();
    }

    /**
     * Where the bottom view lies when it is fully shown, on the side of the edge.
     */
    public static Rect getBottomBounds(SwipeLayout layout, DragEdge edge) {
        int left = layout.getPaddingLeft(), top = layout.getPaddingTop();
        int offset = getMaxOffset(layout);
        int width = layout.getMeasuredWidth() - layout.getPaddingLeft() - layout.getPaddingRight();
        int height = layout.getMeasuredHeight() - layout.getPaddingTop() - layout.getPaddingBottom();
        switch (edge) {
            case Left:
                return new Rect(left, top, left + offset, top + height);
            case Right:
                return new Rect(left + width - offset, top, left + width, top + height);
            case Top:
                return new Rect(left, top, left + width, top + offset);
            default:
                return new Rect(left, top + height - offset, left + width, top + height);
        }
    }

    public static List<SwipeLayoutListener> getListeners(SwipeLayout layout) {
        return layout.listeners;
    }

    public static void notifyPositionChanged(SwipeLayout layout) {
        // The bottom view is only shown while the surface is off its closed place.
        View bottom = layout.getCurrentBottomView();
        if (bottom != null)
            bottom.setVisibility(layout.getOpenStatus() == Status.Close ? INVISIBLE : VISIBLE);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public List<View> getBottomViews() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount() - 1; i++)
            views.add(getChildAt(i));
        return views;
    }

    public View getCurrentBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null)
            return Status.Close;
        int moved = isHorizontal() ? Math.abs(surface.getLeft() - getPaddingLeft())
                : Math.abs(surface.getTop() - getPaddingTop());
        if (moved == 0)
            return Status.Close;
        return moved >= getMaxOffset(this) ? Status.Open : Status.Middle;
    }

    /**
     * A fling settles the way it goes. Otherwise a row that was closed when the drag began opens
     * past three quarters of the way, and an open one stays open past a quarter.
     */
    public void processHandRelease(float xvel, float yvel, boolean closedBeforeDrag) {
        View surface = getSurfaceView();
        if (surface == null)
            return;
        float velocity = isHorizontal() ? xvel : yvel;
        if (dragEdge == DragEdge.Right || dragEdge == DragEdge.Bottom)
            velocity = -velocity;
        int moved = isHorizontal() ? Math.abs(surface.getLeft() - getPaddingLeft())
                : Math.abs(surface.getTop() - getPaddingTop());
        float threshold = getMaxOffset(this) * (closedBeforeDrag ? 0.75f : 0.25f);
        if (velocity != 0)
            settle(velocity > 0);
        else
            settle(moved > threshold);
    }

    public void updateSurfaceBounds(int left, int top, int right, int bottom) {
        surfaceBounds.set(left, top, right, bottom);
    }

    public void dispatchSwipeMoved(int left, int top, int dx, int dy) {
        // Listeners are told only of the release; a move needs no more than the redraw.
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setOnClickListener(new SwipeClickListener(this));
            surface.setOnLongClickListener(new SwipeLongClickListener(this));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getCurrentBottomView();
        if (bottomView != null) {
            Rect rect = getBottomBounds(this, dragEdge);
            bottomView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
        notifyPositionChanged(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
    }

    private void settle(boolean open) {
        View surface = getSurfaceView();
        if (surface == null)
            return;
        int left = getPaddingLeft(), top = getPaddingTop();
        if (open) {
            int offset = getMaxOffset(this);
            switch (dragEdge) {
                case Left: left += offset; break;
                case Right: left -= offset; break;
                case Top: top += offset; break;
                case Bottom: top -= offset; break;
            }
        }
        dragHelper.smoothSlideViewTo(surface, left, top);
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
