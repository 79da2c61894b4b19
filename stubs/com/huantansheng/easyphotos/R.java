// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos), which no registry serves: the
// library's R, whose resources (src/main/res: transparent, bottomBarMinHeight, ic_more, ic_sort,
// ic_single) are merged into the app's, so each id here is the app's id of that resource, as in a merged
// library R.
package com.huantansheng.easyphotos;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int transparent = com.zs0760.ime.R.color.transparent;
    }

    public static final class dimen {
        public static final int bottomBarMinHeight = com.zs0760.ime.R.dimen.bottomBarMinHeight;
    }

    public static final class drawable {
        public static final int ic_more = com.zs0760.ime.R.drawable.ic_more;
        public static final int ic_sort = com.zs0760.ime.R.drawable.ic_sort;
        public static final int ic_single = com.zs0760.ime.R.drawable.ic_single;
    }
}
