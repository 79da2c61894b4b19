/*
 * Lets a scrolling view act as a nested-scrolling child. It finds an ancestor willing to
 * cooperate, remembers it per scroll type, and forwards pre-scroll, scroll, fling and stop events
 * to it through ViewParentCompat. Calls must come in order: enable, then startNestedScrollForType
 * to bind a parent, then the dispatch calls, then stopNestedScrollForType to unbind. Touch (type
 * 0) and non-touch (type 1) parents are stored separately, so either can be bound alone. Every
 * dispatch returns false while the helper is disabled or no parent is bound.
 */
package app.view;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

/**
 * 嵌套滚动助手 (NestedScrollingHelper)。
 * 封装了视图作为嵌套滚动子节点时的 ViewParent 调用逻辑。
 * 它管理着触摸(Touch)和非触摸(Non-Touch)类型的嵌套滚动父容器，
 * 并在滚动分发时自动计算视图在窗口中的偏移量。
 *
 * 使用方式：
 *   1. 通过 setNestedScrollingEnabled(true) 启用嵌套滚动
 *   2. 通过 startNestedScroll(axes) 建立与父容器的滚动关系
 *   3. 通过 dispatchNestedScroll / dispatchNestedPreScroll 分发滚动事件
 *   4. 通过 dispatchNestedFling / dispatchNestedPreFling 分发快速滑动事件
 *   5. 使用完毕调用 stopNestedScroll 断开关系
 *
 * 事件分发流程（NestedScrollingChild2 契约）：
 *   pre-scroll: 先询问父容器是否要先消费 → 减少 child 实际 delta
 *   scroll:    child 滚动后把已消费和未消费的量交给父容器
 *   fling:     先 pre-fling（父容器可先消费）→ 再 fling（告知父容器 child 是否已消费）
 */
public class NestedScrollingHelper {

    /**
     * This view is passed as the target in every parent callback, and its getParent() is where the
     * ancestor search begins.
     */
    private final View view;

    /** 非触摸滚动对应的父容器引用 */
    private ViewParent nonTouchParent;
    /**
     * Starts out false, so every dispatch and every start attempt does nothing until
     * setNestedScrollingEnabled(true) is called.
     */
    private boolean nestedScrollingEnabled;
    /** 触摸滚动对应的父容器引用 */
    private ViewParent touchParent;
    /** 临时数组（避免每次分配新数组） */
    private int[] tempOffsets;

    // ------------------------------------------------------------------
    //  构造
    // ------------------------------------------------------------------

    public NestedScrollingHelper(View view) {
        this.view = view;
    }

    // ------------------------------------------------------------------
    //  内部分发
    // ------------------------------------------------------------------

    /**
     * 将滚动事件分发给指定类型的父容器，并计算视图在窗口中的偏移量。
     * consumed 为 null 时使用内部临时数组接收父容器的消费量。
     *
     * @param dxConsumed   child 已消费的水平滚动量
     * @param dyConsumed   child 已消费的垂直滚动量
     * @param dxUnconsumed child 未消费的水平滚动量
     * @param dyUnconsumed child 未消费的垂直滚动量
     * @param offsetInWindow 接收分发前后视图在窗口中的偏移量，可为 null
     * @param type         滚动类型（TOUCH 或 NON_TOUCH）
     * @param consumed     父容器消费量的数组（[x, y]），由父容器填充
     * @return true 如果找到有效的父容器且执行了分发
     */
    private boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        ViewParent viewParent;
        // getParentForType returns null both for an unknown type and when no scroll was started,
        // so either case falls through to false.
        if (isNestedScrollingEnabled() && (viewParent = getParentForType(type)) != null) {
            // 仅当任意一个 delta != 0 时才触发分发
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                // These stay 0 when no offset array is given, so the subtraction below is skipped
                // entirely.
                int offsetInWindowX = 0;
                int offsetInWindowY = 0;

                if (offsetInWindow != null) {
                    // 记录分发前 child 在窗口中的位置，
                    // 分发后比较前后差值即为父容器滚动导致的偏移变化量
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindowX = offsetInWindow[0];
                    offsetInWindowY = offsetInWindow[1];
                }

                int[] targetConsumed = consumed;
                // A caller-supplied consumed array goes to the parent as is, without being cleared
                // here. Only the shared temporary array is zeroed, so earlier values left in it
                // are not passed on.
                if (consumed == null) {
                    // 未提供 consumed 数组，使用临时数组
                    targetConsumed = ensureTempOffsets();
                    targetConsumed[0] = 0;
                    targetConsumed[1] = 0;
                }

                // 调用父容器的 onNestedScroll，
                // 由父容器填充 consumed 数组（被父容器消费的量）
                ViewParentCompat.onNestedScroll(viewParent, this.view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, targetConsumed);

                if (offsetInWindow != null) {
                    // 再次记录分发后 child 在窗口中的位置，两次之差即为偏移量
                    this.view.getLocationInWindow(offsetInWindow);
                    // Example: the view sits at (0, 300) before the call, and the parent scrolls
                    // it up by 40 to (0, 260). offsetInWindow becomes (0, -40), which a caller can
                    // use to shift touch coordinates.
                    offsetInWindow[0] = offsetInWindow[0] - offsetInWindowX;
                    offsetInWindow[1] = offsetInWindow[1] - offsetInWindowY;
                }
                // True means the event was sent to the parent, even if the parent consumed
                // nothing.
                return true;
            } else if (offsetInWindow != null) {
                // delta 全部为 0 时清零偏移量，避免偏移量残留
                offsetInWindow[0] = 0;
                // When every delta is 0 the parent is not called, the method returns false, and
                // the caller still gets a defined zero offset.
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------
    //  嵌套滚动类型
    // ------------------------------------------------------------------

    /**
     * 根据滚动类型返回对应的嵌套滚动父容器。
     * TOUCH 对应 touchParent，NON_TOUCH 对应 nonTouchParent。
     */
    private ViewParent getParentForType(int type) {
        // 0 and 1 match the androidx TYPE_TOUCH and TYPE_NON_TOUCH values. Any other type maps to
        // no parent.
        return type != 0 ? (type != 1 ? null : this.nonTouchParent) : this.touchParent;
    }

    /**
     * 确保临时数组已初始化。
     */
    private int[] ensureTempOffsets() {
        if (this.tempOffsets == null) {
            // Allocated once and shared by the scroll and pre-scroll paths. Its contents are valid
            // only until the next dispatch.
            this.tempOffsets = new int[2];
        }
        return this.tempOffsets;
    }

    /**
     * 设置指定类型的嵌套滚动父容器。
     */
    private void setParentForType(int type, ViewParent viewParent) {
        // Types other than 0 and 1 are ignored, so they can never be bound.
        if (type == 0) {
            this.touchParent = viewParent;
        } else if (type == 1) {
            this.nonTouchParent = viewParent;
        }
    }

    // ------------------------------------------------------------------
    //  NestedScrolling API — 委托给 ViewParentCompat
    // ------------------------------------------------------------------

    /**
     * 分发嵌套快速滑动（fling）事件。
     *
     * @param velocityX 水平方向速度
     * @param velocityY 垂直方向速度
     * @param consumed  child 是否已消费此次 fling
     * @return true 如果父容器消费了 fling
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            // Fling always uses the touch parent, whatever type the scroll was started with. Fling
            // dispatch must therefore happen before stopNestedScroll unbinds that parent, or it
            // returns false.
            ViewParent parent = getParentForType(0);
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent, this.view, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    /**
     * 在执行 fling 之前询问父容器是否消费。
     * 如果父容器消费则 child 不应再执行 fling，避免行为冲突。
     *
     * @param velocityX 水平方向速度
     * @param velocityY 垂直方向速度
     * @return true 如果父容器已消费
     */
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            // Same touch-parent lookup as dispatchNestedFling. A true result means the view should
            // not start its own fling.
            ViewParent parent = getParentForType(0);
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, this.view, velocityX, velocityY);
            }
        }
        return false;
    }

    /**
     * 触摸滚动预分发。
     *
     * @param dx             水平滚动量
     * @param dy             垂直滚动量
     * @param consumed       接收父容器消费量的数组
     * @param offsetInWindow 接收窗口偏移量的数组
     * @return true 如果父容器有消费
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // Shortcut for the touch type (0).
        return dispatchNestedPreScrollForType(dx, dy, consumed, offsetInWindow, 0);
    }

    /**
     * 指定类型的嵌套滚动预分发（NestedScrollingChild2 契约）。
     *
     * 本方法在 child 真正滚动之前被调用，询问父容器是否要先消费 dx / dy。
     *
     * 返回 true 表示父容器已消费，child 应该减少自己的 delta。
     *
     * @param dx            水平滚动量
     * @param dy            垂直滚动量
     * @param consumed      输出参数：父容器消费量 [consumedX, consumedY]（可传 null）
     * @param offsetInWindow 输出参数：窗口偏移量（可传 null）
     * @param type          滚动类型（TOUCH 或 NON_TOUCH）
     * @return true 如果父容器已消费滚动事件
     */
    public boolean dispatchNestedPreScrollForType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(type);
            if (parent == null) {
                // With no bound parent, offsetInWindow is left untouched here, unlike in the
                // zero-delta branch below.
                return false;
            }

            if (dx != 0 || dy != 0) {
                // 记录分发前 child 在窗口中的位置，用于预滚动后的偏移量计算
                int offsetX = 0, offsetY = 0;
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetX = offsetInWindow[0];
                    offsetY = offsetInWindow[1];
                }

                int[] targetConsumed = consumed;
                if (consumed == null) {
                    targetConsumed = ensureTempOffsets();
                }
                // 先清零 consumed 数组，避免使用旧数据
                targetConsumed[0] = 0;
                targetConsumed[1] = 0;

                // 调用父容器的 onNestedPreScroll
                ViewParentCompat.onNestedPreScroll(parent, this.view, dx, dy, targetConsumed, type);

                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    // 计算预滚动导致 child 在窗口中的位移量
                    offsetInWindow[0] = offsetInWindow[0] - offsetX;
                    offsetInWindow[1] = offsetInWindow[1] - offsetY;
                }

                // Example: dy = 50 and the parent takes 30, so consumed becomes [0, 30] and the
                // method returns true. The view should then scroll only the remaining 20.
                return targetConsumed[0] != 0 || targetConsumed[1] != 0;
            } else if (offsetInWindow != null) {
                // Zero deltas skip the parent call and report a zero offset.
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    /**
     * 指定类型的嵌套滚动分发。
     *
     * @param dxConsumed   child 已消费的水平滚动量
     * @param dyConsumed   child 已消费的垂直滚动量
     * @param dxUnconsumed child 未消费的水平滚动量
     * @param dyUnconsumed child 未消费的垂直滚动量
     * @param offsetInWindow 接收窗口偏移量（可 null）
     * @param type         滚动类型
     * @param consumed     接收父容器消费量
     */
    public void dispatchNestedScrollForType(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        // The boolean result is dropped, so callers of this variant cannot tell whether a parent
        // received the event.
        dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    /**
     * 触摸（Touch）类型嵌套滚动。
     *
     * @param dxConsumed   child 已消费的水平滚动量
     * @param dyConsumed   child 已消费的垂直滚动量
     * @param dxUnconsumed child 未消费的水平滚动量
     * @param dyUnconsumed child 未消费的垂直滚动量
     * @param offsetInWindow 接收窗口偏移量（可 null）
     * @return true 如果嵌套滚动关系存在并完成分发
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // Passes null as consumed, so the parent's consumption lands in the shared temporary array
        // and is never returned to the caller.
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0, null);
    }

    // ------------------------------------------------------------------
    //  属性与生命周期
    // ------------------------------------------------------------------

    /**
     * 是否存在触摸类型的嵌套滚动父容器。
     */
    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParentForType(0);
    }

    public boolean hasNestedScrollingParentForType(int type) {
        // The answer is per type: a bound touch parent says nothing about the non-touch one.
        return getParentForType(type) != null;
    }

    /**
     * 是否启用了嵌套滚动。
     */
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    /**
     * 启用或禁用嵌套滚动。
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        // The stop is sent through ViewCompat to the view itself, not through
        // stopNestedScrollForType. The stored parents are cleared here only if the view routes
        // that stop back to this helper. The stop is sent even when enabled is true again.
        if (this.nestedScrollingEnabled) {
            // 若当前已启用，先停止嵌套滚动
            ViewCompat.stopNestedScroll(this.view);
        }
        this.nestedScrollingEnabled = enabled;
    }

    /**
     * 尝试启动触摸类型的嵌套滚动。
     *
     * @param axes 滚动轴（ViewCompat.SCROLL_AXIS_HORIZONTAL / VERTICAL）
     * @return true 如果成功与父容器建立嵌套滚动通道
     */
    public boolean startNestedScroll(int axes) {
        // Shortcut that starts a touch-type (0) scroll.
        return startNestedScrollForType(axes, 0);
    }

    /**
     * 指定类型的嵌套滚动启动逻辑。
     *
     * 流程：
     * 1. 如果已有嵌套滚动父容器，直接返回 true（防止重复绑定）。
     * 2. 如果功能已启用，沿 View 层级向上查找接受嵌套滚动的 ViewParent。
     * 3. 找到后缓存父容器引用并调用其 onNestedScrollAccepted 通知它开始滚动。
     *
     * 遍历逻辑：
     *   从当前 View 的 parent 开始向上遍历，对每个 ViewParent 调用
     *   onStartNestedScroll(parent, child, target, axes, type)，
     *   若返回 true 则说明找到了能接受嵌套滚动的祖先。
     */
    public boolean startNestedScrollForType(int axes, int type) {
        // 防止重复绑定
        if (hasNestedScrollingParentForType(type)) {
            // An existing binding is reused without asking the parent again, so the axes from this
            // call are not sent to it.
            return true;
        }
        if (isNestedScrollingEnabled()) {
            ViewParent parent = this.view.getParent();
            // viewOnParent tracks the direct child of the parent being asked and is passed as
            // child, while this.view is always passed as target.
            View viewOnParent = this.view;
            while (parent != null) {
                // 从直接父容器开始向上逐级询问是否接受嵌套滚动
                if (ViewParentCompat.onStartNestedScroll(parent, viewOnParent, this.view, axes, type)) {
                    // The parent is stored before onNestedScrollAccepted runs, so dispatches made
                    // from inside that callback already find it.
                    setParentForType(type, parent);
                    ViewParentCompat.onNestedScrollAccepted(parent, viewOnParent, this.view, axes, type);
                    return true;
                }
                // 如果父容器本身也是 View，则作为下一层的 child
                if (parent instanceof View) {
                    // A parent that is not a View leaves viewOnParent unchanged, and the walk
                    // continues from its own parent.
                    viewOnParent = (View) parent;
                }
                // The walk ends when getParent() returns null at the top of the hierarchy.
                parent = parent.getParent();
            }
        }
        // No accepting ancestor was found, or the helper is disabled, so nothing is stored.
        return false;
    }

    // ------------------------------------------------------------------
    //  停止嵌套滚动
    // ------------------------------------------------------------------

    /**
     * 停止触摸类型的嵌套滚动。
     * 通知父容器停止协调滚动。
     */
    public void stopNestedScroll() {
        // Unbinds only the touch parent. A non-touch binding needs stopNestedScrollForType(1).
        stopNestedScrollForType(0);
    }

    /**
     * 指定类型停止嵌套滚动。
     * 通知父容器该子节点已停止滚动，然后清除内部引用。
     *
     * @param type TOUCH 或 NON_TOUCH
     */
    public void stopNestedScrollForType(int type) {
        ViewParent parent = getParentForType(type);
        if (parent != null) {
            // The parent is told first and then forgotten. With nothing bound this is a no-op, so
            // repeated stops send only one onStopNestedScroll.
            ViewParentCompat.onStopNestedScroll(parent, this.view, type);
            setParentForType(type, null);
        }
    }
}
