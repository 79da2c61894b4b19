/*
 * Exposes the photo library's transparent color resource id as a constant.
 */
package app.photopicker;

import com.huantansheng.easyphotos.R;

/**
 * 颜色id封装对象
 *
 */
public final class ColorResIds {

    public static final int COLOR = R.color.transparent;
}
