// Stand-in for EasyRefreshLayout (com.ajguan.library), which no registry serves: a pull-to-refresh
// header that EasyRefreshLayout tells about each step and each move of the pull.
package com.ajguan.library;

public interface IRefreshHeader {
    /** Back at rest. */
    void reset();

    /** A pull has started. */
    void pull();

    /** Released past the threshold: refreshing. */
    void refreshing();

    /**
     * The pull moved from lastScrollY to scrollY (pixels); height is the refresh threshold;
     * isTouch tells whether a finger drives the move.
     */
    void onPositionChange(float scrollY, float lastScrollY, float height, boolean isTouch, State state);

    /** The refresh has completed. */
    void complete();
}
