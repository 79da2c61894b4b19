// Stand-in for EasyRefreshLayout (com.ajguan.library), which no registry serves (nor androidx's
// SwipeRefreshLayout here): a layout around one scrolling child (usually a RecyclerView) that refreshes
// when the child, scrolled to its top, is pulled down past the header's height, and asks for more items
// when a RecyclerView child is scrolled to its end. The app ends each with refreshComplete /
// loadMoreComplete.
package com.ajguan.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's EasyRefreshLayout, this stub offers no way to set the app's own header or
 * load-more view and has no auto refresh or failed-load call: it keeps only its built-in header
 * and footer, the pull to refresh and the load at the list's end.
 */
public class EasyRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefreshing();
    }

    public interface LoadMoreEvent {
        void onLoadMore();
    }

    public interface EasyEvent extends OnRefreshListener, LoadMoreEvent {
    }

    /** With ADVANCE_MODEL, more items are asked for this many items before the end. */
    private static final int ADVANCE_COUNT = 3;
    private static final float DRAG_RATE = 0.5f;
    private static final long COMPLETE_DELAY = 500L;
    private static final long LOAD_MORE_COMPLETE_DELAY = 300L;
    private static final long ANIMATION_DURATION = 200L;

    private final List<EasyEvent> easyEvents = new ArrayList<>();
    private final int touchSlop;
    private View headerView;
    private View loadMoreView;
    private View contentView;
    private State state = State.RESET;
    private LoadModel loadModel = LoadModel.COMMON_MODEL;
    private boolean loadingMore;
    private boolean dragging;
    private float initialY;
    private float lastY;
    private int offset;
    private ValueAnimator offsetAnimator;

    private final RecyclerView.OnScrollListener loadMoreScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && reachedLoadMorePoint(recyclerView)) {
                startLoadMore();
            }
        }
    };

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new DefaultRefreshHeader(context);
        addView(headerView);
        loadMoreView = new DefaultLoadMoreView(context);
        loadMoreView.setVisibility(GONE);
        addView(loadMoreView);
    }

    public void addEasyEvent(EasyEvent event) {
        if (event != null && !easyEvents.contains(event)) easyEvents.add(event);
    }

    public void setLoadMoreModel(LoadModel model) {
        this.loadModel = model == null ? LoadModel.NONE : model;
    }

    /** Ends a refresh: the header shows its completion, then slides away. */
    public void refreshComplete() {
        if (state != State.REFRESHING) return;
        state = State.COMPLETE;
        header().complete();
        postDelayed(() -> animateOffsetTo(0, () -> {
            state = State.RESET;
            header().reset();
        }), COMPLETE_DELAY);
    }

    /** Ends a load of more items: the footer shows its completion, then goes. */
    public void loadMoreComplete() {
        if (!loadingMore) return;
        footer().loadComplete();
        postDelayed(() -> {
            loadingMore = false;
            footer().reset();
            loadMoreView.setVisibility(GONE);
            requestLayout();
        }, LOAD_MORE_COMPLETE_DELAY);
    }

    private IRefreshHeader header() {
        return (IRefreshHeader) headerView;
    }

    private ILoadMoreView footer() {
        return (ILoadMoreView) loadMoreView;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != headerView && child != loadMoreView && contentView == null) {
            contentView = child;
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(loadMoreScrollListener);
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == contentView) {
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).removeOnScrollListener(loadMoreScrollListener);
            }
            contentView = null;
        }
    }

    private boolean reachedLoadMorePoint(RecyclerView recyclerView) {
        if (loadModel == LoadModel.NONE) return false;
        if (loadModel == LoadModel.ADVANCE_MODEL
                && recyclerView.getLayoutManager() instanceof LinearLayoutManager
                && recyclerView.getAdapter() != null) {
            int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            return last >= recyclerView.getAdapter().getItemCount() - 1 - ADVANCE_COUNT;
        }
        return !recyclerView.canScrollVertically(1);
    }

    private void startLoadMore() {
        if (loadingMore || state != State.RESET || easyEvents.isEmpty()) return;
        loadingMore = true;
        loadMoreView.setVisibility(VISIBLE);
        footer().loading();
        requestLayout();
        for (EasyEvent event : new ArrayList<>(easyEvents)) event.onLoadMore();
    }

    private void startRefreshing() {
        state = State.REFRESHING;
        header().refreshing();
        animateOffsetTo(refreshHeight(), null);
        for (EasyEvent event : new ArrayList<>(easyEvents)) event.onRefreshing();
    }

    private int refreshHeight() {
        int minimum = (int) (60 * getResources().getDisplayMetrics().density);
        return Math.max(headerView.getMeasuredHeight(), minimum);
    }

    private boolean contentCanScrollUp() {
        return contentView != null && contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || contentView == null || state != State.RESET || loadingMore) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - initialY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                    state = State.PULL;
                    header().pull();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: follow it, so that a pull on empty space refreshes too.
                initialY = lastY = ev.getY();
                return isEnabled() && state == State.RESET && !loadingMore;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (state == State.RESET && !loadingMore && ev.getY() - initialY > touchSlop) {
                        dragging = true;
                        lastY = ev.getY();
                        state = State.PULL;
                        header().pull();
                    }
                    return dragging;
                }
                int last = offset;
                offset = Math.max(0, offset + (int) ((ev.getY() - lastY) * DRAG_RATE));
                lastY = ev.getY();
                header().onPositionChange(offset, last, refreshHeight(), true, state);
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                if (offset >= refreshHeight() && !easyEvents.isEmpty()) {
                    startRefreshing();
                } else {
                    animateOffsetTo(0, () -> {
                        state = State.RESET;
                        header().reset();
                    });
                }
                return true;
            default:
                return dragging;
        }
    }

    private void animateOffsetTo(int target, Runnable onEnd) {
        if (offsetAnimator != null) offsetAnimator.cancel();
        offsetAnimator = ValueAnimator.ofInt(offset, target);
        offsetAnimator.setDuration(ANIMATION_DURATION);
        offsetAnimator.addUpdateListener(animation -> {
            int last = offset;
            offset = (int) animation.getAnimatedValue();
            header().onPositionChange(offset, last, refreshHeight(), false, state);
            requestLayout();
        });
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onEnd != null) onEnd.run();
            }
        });
        offsetAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (offsetAnimator != null) offsetAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int wrapHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
        headerView.measure(childWidthSpec, wrapHeightSpec);
        if (loadMoreView.getVisibility() != GONE) loadMoreView.measure(childWidthSpec, wrapHeightSpec);
        if (contentView != null) {
            contentView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        int footerHeight = loadMoreView.getVisibility() != GONE ? loadMoreView.getMeasuredHeight() : 0;
        headerView.layout(left, top + offset - headerView.getMeasuredHeight(), right, top + offset);
        if (contentView != null) {
            int contentTop = top + offset - footerHeight;
            contentView.layout(left, contentTop, right, contentTop + contentView.getMeasuredHeight());
        }
        if (footerHeight > 0) {
            loadMoreView.layout(left, bottom - footerHeight, right, bottom);
        }
    }
}
