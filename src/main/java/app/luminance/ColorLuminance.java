/*
 * Classifies a color as light or dark from a weighted sum of its red, green and blue channels,
 * compared against a fixed threshold.
 */
package app.luminance;

/**
 * 颜色亮度（Luminance）计算工具类。
 * 按红、绿、蓝通道的权重（38/128、75/128、15/128）
 * 计算颜色的感知亮度，用于判断颜色是"亮色调"还是"暗色调"。
 */
public class ColorLuminance {

    /**
     * 判断颜色是否为亮色调（以亮度 200 为阈值）。
     *
     * @param color 颜色值（ARGB 格式）
     * @return true 如果该颜色为亮色调（感知亮度 > 200）
     */
    public static boolean isLightColor(int color) {
        return perceivedBrightness(color) > 200;
    }

    /**
     * 计算指定颜色的感知亮度。
     * 使用公式：L = (38 * R + 75 * G + 15 * B) >> 7
     * 其中 R, G, B 为颜色的红、绿、蓝分量（0-255）。
     *
     * 绿色权重最大（75/128），红色次之（38/128），蓝色最少（15/128）。
     *
     * @param color 颜色整数值（ARGB）
     * @return 感知亮度值，值越高表示颜色越亮
     */
    public static int perceivedBrightness(int color) {
        // The weights add up to 128, and + binds tighter than >>, so the whole sum is divided by
        // 128. White gives 255 and black gives 0, and the alpha byte is masked out.
        return ((color & 0xff0000) >> 16) * 38 + ((0xff00 & color) >> 8) * 75 + (color & 0xff) * 15 >> 7;
    }
}
