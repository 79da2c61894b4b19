/*
 * Collects three drawable resource ids from the photo library as constants for app code.
 */
package app.photopicker;

import com.huantansheng.easyphotos.R;

/**
 * icon id封装对象
 * <p>
 */
public final class IconResIds {

    public static final int ICON_MORE = R.drawable.ic_more;
    public static final int ICON_SORT = R.drawable.ic_sort;
    public static final int ICON_SINGLE = R.drawable.ic_single;
}
