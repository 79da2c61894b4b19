// Stand-in for EasyRefreshLayout (com.ajguan.library), which no registry serves: the header that the
// layout shows when the app sets none: a spinner and a line of text for each step of the pull.
package com.ajguan.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

final class DefaultRefreshHeader extends LinearLayout implements IRefreshHeader {
    private final TextView text;
    private final SpinKitView spinner;

    DefaultRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        spinner = new SpinKitView(context);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setPadding(padding / 2, 0, 0, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    @Override
    public void reset() {
        spinner.setVisibility(GONE);
        text.setText(R.string.header_reset);
    }

    @Override
    public void pull() {
        text.setText(R.string.header_pull);
    }

    @Override
    public void refreshing() {
        spinner.setVisibility(VISIBLE);
        text.setText(R.string.header_refreshing);
    }

    @Override
    public void onPositionChange(float scrollY, float lastScrollY, float height, boolean isTouch, State state) {
        if (!isTouch || state != State.PULL) return;
        if (scrollY >= height && lastScrollY < height) {
            text.setText(R.string.header_pull_over);
        } else if (scrollY < height && lastScrollY >= height) {
            text.setText(R.string.header_pull);
        }
    }

    @Override
    public void complete() {
        spinner.setVisibility(GONE);
        text.setText(R.string.header_completed);
    }
}
