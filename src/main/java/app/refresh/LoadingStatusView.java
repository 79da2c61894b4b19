/*
 * Load-more footer for the refresh library. It switches between three states: a spinner with a
 * loading message, a completion message with the spinner hidden, and an idle state with both
 * hidden.
 */
package app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

import com.ajguan.library.ILoadMoreView;
import com.ajguan.library.R;

public class LoadingStatusView extends FrameLayout implements ILoadMoreView {

    private SpinKitView spinner;
    private TextView statusText;
    private View rootView;

    public LoadingStatusView(Context context) {
        this(context, null);
    }

    public LoadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this returns this, so rootView is the footer itself, and
        // getCanClickFailView makes the whole footer the click target.
        rootView = View.inflate(context, R.layout.default_load_more, this);
        statusText = rootView.findViewById(R.id.tv_hit_content);
        spinner = rootView.findViewById(R.id.spin_kit);
    }

    @Override
    public void loadComplete() {
        spinner.setVisibility(INVISIBLE);
        statusText.setVisibility(VISIBLE);
        statusText.setText("加载完成");
    }

    @Override
    public void loading() {
        spinner.setVisibility(VISIBLE);
        statusText.setVisibility(VISIBLE);
        statusText.setText("正在加载...");
    }

    @Override
    public View getCanClickFailView() {
        return rootView;
    }

    @Override
    public void reset() {
        // INVISIBLE rather than GONE keeps the footer's height while idle, so it does not jump
        // when loading starts.
        spinner.setVisibility(INVISIBLE);
        statusText.setVisibility(INVISIBLE);
        statusText.setText("正在加载...");
    }
}
