// Stand-in for EasyRefreshLayout (com.ajguan.library), which no registry serves: the library's R,
// whose resources (src/main/res: default_refresh_header, default_load_more, rotate_*, header_*) are
// merged into the app's, so each id here is the app's id of that resource, as in a merged library R.
package com.ajguan.library;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int default_refresh_header = com.zs0760.ime.R.layout.default_refresh_header;
        public static final int default_load_more = com.zs0760.ime.R.layout.default_load_more;
    }

    public static final class id {
        public static final int text = com.zs0760.ime.R.id.text;
        public static final int arrowIcon = com.zs0760.ime.R.id.arrowIcon;
        public static final int successIcon = com.zs0760.ime.R.id.successIcon;
        public static final int loadingIcon = com.zs0760.ime.R.id.loadingIcon;
        public static final int tv_hit_content = com.zs0760.ime.R.id.tv_hit_content;
        public static final int spin_kit = com.zs0760.ime.R.id.spin_kit;
    }

    public static final class anim {
        public static final int rotate_down = com.zs0760.ime.R.anim.rotate_down;
        public static final int rotate_up = com.zs0760.ime.R.anim.rotate_up;
        public static final int rotate_infinite = com.zs0760.ime.R.anim.rotate_infinite;
    }

    public static final class string {
        public static final int header_reset = com.zs0760.ime.R.string.header_reset;
        public static final int header_pull = com.zs0760.ime.R.string.header_pull;
        public static final int header_pull_over = com.zs0760.ime.R.string.header_pull_over;
        public static final int header_refreshing = com.zs0760.ime.R.string.header_refreshing;
        public static final int header_completed = com.zs0760.ime.R.string.header_completed;
    }
}
