// Stand-in for EasyRefreshLayout (com.ajguan.library), which no registry serves: the footer that the
// layout shows while more items load when the app sets none.
package com.ajguan.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

final class DefaultLoadMoreView extends LinearLayout implements ILoadMoreView {
    private final TextView text;
    private final SpinKitView spinner;

    DefaultLoadMoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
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
        spinner.setVisibility(INVISIBLE);
        text.setText("");
    }

    @Override
    public void loading() {
        spinner.setVisibility(VISIBLE);
        text.setText("正在加载...");
    }

    @Override
    public void loadComplete() {
        spinner.setVisibility(INVISIBLE);
        text.setText("加载完成");
    }

    @Override
    public View getCanClickFailView() {
        return this;
    }
}
