// Stand-in for EasyRefreshLayout (com.ajguan.library), which no registry serves: the footer shown while
// more items load.
package com.ajguan.library;

import android.view.View;

public interface ILoadMoreView {
    void reset();

    void loading();

    void loadComplete();

    /** The view whose click retries a failed load. */
    View getCanClickFailView();
}
