package app.view;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/**
 * 窗口内边距（WindowInsets）回调接口。
 * 当系统窗口内边距（如状态栏、导航栏尺寸）发生变化时触发。
 */
public interface OnApplyWindowInsetsListener {

    /**
     * 当窗口内边距发生变化时调用。
     * 实现此方法可以消费或处理内边距。
     *
     * @param v      回调绑定的视图
     * @param insets 传入的窗口内边距
     * @return 返回处理后的内边距。
     *         可返回原始传入的 insets（不修改），或使用修改后的副本。
     */
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
