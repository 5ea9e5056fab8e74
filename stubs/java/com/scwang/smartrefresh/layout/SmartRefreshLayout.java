// Stand-in for SmartRefreshLayout 1.x (not served): a layout around one content view with a header above
// and a footer below it. Pulling the content down past the top shows the header and, released beyond the
// header's height, refreshes; pulling up past the end loads more. finishRefresh/finishLoadMore close them.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int ANIMATION_MILLIS = 250;
    // the content moves half as far as the finger
    private static final float DRAG_RATE = 0.5f;
    // a header or footer may be pulled to twice its height
    private static final float MAX_DRAG_RATE = 2f;

    private final int touchSlop;
    /**
     * Implements nothing, so headers and footers receive a kernel that does none of the work the
     * library's kernel offers, such as moving the spinner.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight = -1;
    private int footerHeight = -1;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean enableLoadMoreSet;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    // > 0: pulled down by that much, < 0: pulled up
    private int spinner;
    private ValueAnimator animator;
    private float downY;
    private boolean dragging;
    // whether the header (pulled down) rather than the footer (pulled up) is moving
    private boolean headerSide;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- the API ----

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        headerHeight = -1;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        footerHeight = -1;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        enableLoadMoreSet = true;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns load-more on, unless it was set explicitly. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!enableLoadMoreSet) {
            // Here a null listener turns load-more off unless it was set explicitly; the library's
            // setter only ever turns it on.
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            finish(header);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            finish(footer);
        }
        return this;
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        if (state == RefreshState.Refreshing) {
            finishRefresh();
        } else if (state == RefreshState.Loading) {
            finishLoadMore();
        } else if (spinner != 0) {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
        return this;
    }

    // ---- layout ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        // Takes the first child that is not an already set header or footer as content, even when
        // that child is itself a header or footer. The library's onFinishInflate recognizes such
        // XML children as the header and footer.
        for (int i = 0; i < getChildCount() && content == null; i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content == null) {
            findContent();
        }
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        int exactWidth = MeasureSpec.makeMeasureSpec(Math.max(innerWidth, 0), MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(Math.max(innerHeight, 0), MeasureSpec.EXACTLY));
        }
        for (RefreshInternal part : new RefreshInternal[]{header, footer}) {
            if (part != null) {
                View view = part.getView();
                int wanted = view.getLayoutParams().height;
                view.measure(exactWidth, wanted >= 0
                        ? MeasureSpec.makeMeasureSpec(wanted, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            int height = view.getMeasuredHeight();
            view.layout(left, top - height, left + view.getMeasuredWidth(), top);
            if (height != headerHeight) {
                headerHeight = height;
                header.onInitialized(kernel, height, (int) (height * MAX_DRAG_RATE));
            }
        }
        if (footer != null) {
            View view = footer.getView();
            int height = view.getMeasuredHeight();
            view.layout(left, bottom, left + view.getMeasuredWidth(), bottom + height);
            if (height != footerHeight) {
                footerHeight = height;
                footer.onInitialized(kernel, height, (int) (height * MAX_DRAG_RATE));
            }
        }
        applySpinner();
    }

    // ---- dragging ----

    private boolean canStartDrag(float dy) {
        if (content == null || state != RefreshState.None || (animator != null && animator.isRunning())) {
            return false;
        }
        if (dy > touchSlop) {
            // With no header set, pulling down does nothing here; the library supplies a default
            // header instead.
            return enableRefresh && header != null && !content.canScrollVertically(-1);
        }
        if (dy < -touchSlop) {
            return enableLoadMore && footer != null && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev.getY() - downY)) {
                    dragging = true;
                    headerSide = ev.getY() > downY;
                }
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
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev.getY() - downY)) {
                    dragging = true;
                    headerSide = ev.getY() > downY;
                }
                if (dragging) {
                    // The offset is half the finger's travel, cut off at twice the part's height:
                    // a 300 px pull on a 100 px header gives 150, and 500 px gives 200. The
                    // library instead eases the pull along a curve toward its maximum.
                    float offset = (ev.getY() - downY) * DRAG_RATE;
                    int max = (int) ((headerSide ? headerHeight : footerHeight) * MAX_DRAG_RATE);
                    moveSpinner(headerSide ? (int) Math.min(Math.max(offset, 0), max)
                            : (int) Math.max(Math.min(offset, 0), -max), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return dragging;
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        applySpinner();
        if (headerSide && header != null && headerHeight > 0) {
            header.onMoving(isDragging, offset / (float) headerHeight, offset, headerHeight,
                    (int) (headerHeight * MAX_DRAG_RATE));
            if (isDragging) {
                setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
        }
        if (!headerSide && footer != null && footerHeight > 0) {
            footer.onMoving(isDragging, -offset / (float) footerHeight, -offset, footerHeight,
                    (int) (footerHeight * MAX_DRAG_RATE));
            if (isDragging) {
                setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
    }

    private void release() {
        int maxHeader = (int) (headerHeight * MAX_DRAG_RATE);
        int maxFooter = (int) (footerHeight * MAX_DRAG_RATE);
        if (state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            header.onReleased(this, headerHeight, maxHeader);
            animateSpinner(headerHeight, () -> {
                header.onStartAnimator(this, headerHeight, maxHeader);
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
            });
        } else if (state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.Loading);
            footer.onReleased(this, footerHeight, maxFooter);
            animateSpinner(-footerHeight, () -> {
                footer.onStartAnimator(this, footerHeight, maxFooter);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(this);
                }
            });
        } else {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    /** The work is done: the part shows its result for the time it asks, then closes. */
    private void finish(RefreshInternal part) {
        // Keeps Refreshing or Loading while the part shows its result; the library moves to
        // RefreshFinish or LoadFinish first, so parts here never see those states.
        int delay = part != null ? part.onFinish(this, true) : 0;
        postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(delay, 0));
    }

    private void animateSpinner(int target, Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        headerSide = spinner > 0 || target > 0;
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    private void applySpinner() {
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (header != null) {
            header.getView().setTranslationY(spinner);
        }
        if (footer != null) {
            footer.getView().setTranslationY(spinner);
        }
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }
}
