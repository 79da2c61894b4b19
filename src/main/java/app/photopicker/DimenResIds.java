/*
 * Exposes the photo library's bottom bar minimum height dimension id.
 */
package app.photopicker;

import com.huantansheng.easyphotos.R;

/**
 * 尺寸id封装对象
 * <p>
 */
public final class DimenResIds {

    public static final int DIMEN = R.dimen.bottomBarMinHeight;
}
