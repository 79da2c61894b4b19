package app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

import app.pullrefresh.LayoutIds;
import app.pullrefresh.LoadStateView;
import app.pullrefresh.ViewIds;

public class LoadingStatusView extends FrameLayout implements LoadStateView {

    private SpinKitView spinner;
    private TextView statusText;
    private View rootView;

    public LoadingStatusView(Context context) {
        this(context, null);
    }

    public LoadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = View.inflate(context, LayoutIds.loadStateView, this);
        statusText = rootView.findViewById(ViewIds.loadStateText);
        spinner = rootView.findViewById(ViewIds.loadStateSpinner);
    }

    @Override
    public void showComplete() {
        spinner.setVisibility(INVISIBLE);
        statusText.setVisibility(VISIBLE);
        statusText.setText("加载完成");
    }

    @Override
    public void showLoading() {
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
        spinner.setVisibility(INVISIBLE);
        statusText.setVisibility(INVISIBLE);
        statusText.setText("正在加载...");
    }
}
