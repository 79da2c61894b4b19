/*
 * Tints a surface color with a theme overlay color whose strength grows with elevation. The
 * constructor resolves every theme value once. applyOverlay is the normal entry point: it checks
 * the enabled flag and a surface-color match, then compositeOverlay blends in the overlay using
 * the alpha from computeOverlayAlpha. Callers can also call computeOverlayAlpha or
 * compositeOverlay directly, and then those two checks are skipped.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * 高程覆盖层（ElevationOverlay）。
 * 在表面颜色上根据元素高度（elevation）
 * 计算并混合一层半透明的覆盖色（overlay），用于表现层次感。
 *
 * 核心算法：
 *   覆盖层 Alpha = min((4.5 * log1p(elevation / displayDensity) + 2.0) / 100, 1.0)
 *   - elevation 越大，Alpha 越高。
 *   - log1p 函数使得低 elevation 的变化更敏感，高 elevation 的变化趋于平缓。
 */
public class ElevationOverlay {

    /** 是否启用 ElevationOverlay 功能 */
    private final boolean enabled;
    /** 覆盖层基础颜色，从主题 elevationOverlayColor 获取 */
    private final int overlayColor;
    /** 表面颜色，从主题 colorSurface 获取 */
    private final int surfaceColor;
    /** 显示密度（px/dp 比率），用于将像素高度换算为 dp */
    private final float displayDensity;

    /**
     * 构造函数，从上下文（Context）中读取主题属性来初始化。
     *
     * 读取属性：
     *   - elevationOverlayEnabled：是否启用覆盖层
     *   - elevationOverlayColor：覆盖层颜色
     *   - colorSurface：表面颜色
     *
     * @param context Activity/窗口上下文
     */
    public ElevationOverlay(Context context) {
        // If the theme does not define an attribute, the given default is used: the feature is
        // disabled, and both colors become 0.
        this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // Density converts pixel elevations to dp in computeOverlayAlpha. It is read only here, so
        // values from a later configuration change need a new instance.
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 判断给定颜色是否与当前配置的表面颜色匹配。
     * 比较时会将 Alpha 通道设为完全不透明（255），
     * 这样即使颜色的 Alpha 不同也能正确匹配。
     *
     * @param color 待判断的颜色
     * @return true 如果与 surfaceColor 相同
     */
    private boolean isSurfaceColor(int color) {
        // Only the input is forced opaque, while surfaceColor keeps whatever alpha the theme gave
        // it. A match therefore needs that theme color to be fully opaque. Example: 0x80FFFFFF
        // matches a surfaceColor of 0xFFFFFFFF.
        return ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor;
    }

    /**
     * 根据 elevation 计算覆盖层 Alpha（透明度，范围 0.0-1.0）。
     *
     * 公式解析：
     *   Alpha = min(2.0 + 4.5 * log1p(elevation / displayDensity), 100) / 100
     *
     * 步骤：
     *   1. 按显示密度换算：elevation / displayDensity
     *   2. 取自然对数 ln(1 + x)：确保 x=0 时输出为 0
     *   3. 乘以系数 4.5，加上基准值 2.0
     *   4. 取 min(..., 100) 限制最大 100%
     *   5. 除以 100 归一化到 0.0-1.0
     *
     * @param elevation 目标 elevation（像素单位）
     * @return 覆盖层 Alpha 值（0.0-1.0），如果 density 或 elevation 不大于 0 则返回 0
     */
    public float computeOverlayAlpha(float elevation) {
        float density = this.displayDensity;
        // Zero or negative elevation returns 0, not the 2 percent base, so a flat surface stays
        // untinted. The density check keeps the division below from dividing by zero.
        if (density <= 0.0f || elevation <= 0.0f) {
            return 0.0f;
        }
        float relativeElevation = elevation / density;
        // Example: an elevation of 8 px at density 2 is 4 dp. log1p(4) ≈ 1.609, times 4.5 is ≈
        // 7.24, plus 2 is ≈ 9.24 percent, so the method returns about 0.0924.
        float alphaPercent = ((float) Math.log1p(relativeElevation) * 4.5f) + 2.0f;
        // The 100 percent cap applies only once 4.5 * log1p(x) reaches 98, which takes an enormous
        // dp value. In practice the result stays far below 1.
        return Math.min(alphaPercent, 100.0f) / 100.0f;
    }

    /**
     * 将覆盖层颜色以 Alpha 比例合成到背景颜色上。
     * 使用 MaterialColors.layer() 将覆盖色按比例叠加。
     *
     * @param originalColor 原始背景颜色（Surface 颜色）
     * @param elevation     elevation（像素单位）
     * @return 合成后的颜色（保留原始颜色的 Alpha）
     */
    public int compositeOverlay(int originalColor, float elevation) {
        // The blend is done on an opaque copy so the input's transparency does not weaken it, and
        // the original alpha is put back afterwards. Example: an input with alpha 0x80 comes back
        // with alpha 0x80 and tinted RGB.
        float overlayAlpha = computeOverlayAlpha(elevation);
        // 提取原始颜色的 Alpha 通道（合成后仍保留）
        int alpha = Color.alpha(originalColor);
        // 将覆盖色按 overlayAlpha 叠加到不透明的原始颜色上
        return ColorUtils.setAlphaComponent(
                MaterialColors.layer(ColorUtils.setAlphaComponent(originalColor, 255), this.overlayColor, overlayAlpha),
                alpha);
    }

    /**
     * 仅当功能已启用且原始颜色匹配 surfaceColor 时才进行合成。
     *
     * @param originalColor 原始背景颜色
     * @param elevation     视图 elevation（像素单位）
     * @return 合成后的颜色或原颜色
     */
    public int applyOverlay(int originalColor, float elevation) {
        // When the feature is disabled, or the color is not the surface color, the input comes
        // back unchanged.
        if (this.enabled && isSurfaceColor(originalColor)) {
            return compositeOverlay(originalColor, elevation);
        }
        return originalColor;
    }

    /**
     * 返回是否启用了 ElevationOverlay 功能。
     */
    public boolean isEnabled() {
        return this.enabled;
    }
}
