// Stand-in for EasyRefreshLayout (com.ajguan.library), which no registry serves: when the layout asks
// for more items: at the end of the list, a few items before it, or never.
package com.ajguan.library;

public enum LoadModel {
    COMMON_MODEL,
    ADVANCE_MODEL,
    NONE
}
