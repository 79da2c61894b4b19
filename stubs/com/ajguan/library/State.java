// Stand-in for EasyRefreshLayout (com.ajguan.library), which no registry serves: the steps of a pull
// to refresh.
package com.ajguan.library;

public enum State {
    RESET,
    PULL,
    REFRESHING,
    COMPLETE
}
