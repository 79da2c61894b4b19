package app.view;

import android.view.View;

/**
 * 嵌套滚动父容器回调接口。
 * 由参与嵌套滚动的父容器实现，接收子视图分发的滚动事件。
 */
public interface NestedScrollCallbacks {

    /**
     * 当 onStartNestedScroll 返回 true、嵌套滚动被接受后调用。
     *
     * @param child  包含发起方的直接子视图
     * @param target 发起嵌套滚动的视图
     * @param axes   滚动方向（ViewCompat.SCROLL_AXIS_VERTICAL / HORIZONTAL）
     * @param type   滚动类型（TOUCH 或 NON_TOUCH）
     */
    void onNestedScrollAccepted(View child, View target, int axes, int type);

    /**
     * target 即将滚动、尚未执行滚动时询问父容器是否要先消费滚动量。
     * 父容器可以减少 target 的实际滚动距离，或完全消费。
     *
     * @param target   发起嵌套滚动的视图
     * @param dx       请求滚动的水平距离
     * @param dy       请求滚动的垂直距离
     * @param consumed 输出参数：父容器消费量 [consumedX, consumedY]
     * @param type     滚动类型
     */
    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);

    /**
     * target 完成滚动后通知父容器已消费和未消费的滚动量。
     *
     * @param target       发起嵌套滚动的视图
     * @param dxConsumed   target 已消费的水平滚动距离
     * @param dyConsumed   target 已消费的垂直滚动距离
     * @param dxUnconsumed target 未消费的水平滚动距离
     * @param dyUnconsumed target 未消费的垂直滚动距离
     * @param type         滚动类型
     */
    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    /**
     * 当子视图发起嵌套滚动时调用。
     * 父容器应在此方法中决定是否参与嵌套滚动（返回 true）。
     *
     * @param child  包含发起方的直接子视图
     * @param target 发起嵌套滚动的视图
     * @param axes   滚动方向（ViewCompat.SCROLL_AXIS_VERTICAL / HORIZONTAL）
     * @param type   滚动类型（TOUCH 或 NON_TOUCH）
     * @return true 如果父容器接受此次嵌套滚动
     */
    boolean onStartNestedScroll(View child, View target, int axes, int type);

    /**
     * 当嵌套滚动结束时调用，嵌套滚动关系解除。
     *
     * @param target 发起嵌套滚动的视图
     * @param type   滚动类型
     */
    void onStopNestedScroll(View target, int type);
}
