package app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.pullrefresh.AnimationIds;
import app.pullrefresh.LayoutIds;
import app.pullrefresh.RefreshHeader;
import app.pullrefresh.RefreshTrigger;
import app.pullrefresh.StringIds;
import app.pullrefresh.ViewIds;

public class PullRefreshHeaderView extends FrameLayout implements RefreshHeader {

    private View arrowView;
    private View progressView;
    private View successView;
    private TextView statusText;

    public PullRefreshHeaderView(Context context) {
        this(context, null);
    }

    public PullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rotateDownAnim = AnimationUtils.loadAnimation(context, AnimationIds.rotateDown);
        rotateUpAnim = AnimationUtils.loadAnimation(context, AnimationIds.rotateUp);
        resetAnim = AnimationUtils.loadAnimation(context, AnimationIds.refreshing);

        View.inflate(context, LayoutIds.refreshHeader, this);
        statusText = findViewById(ViewIds.headerText);
        arrowView = findViewById(ViewIds.headerArrow);
        successView = findViewById(ViewIds.headerSuccess);
        progressView = findViewById(ViewIds.headerProgress);
    }

    private Animation rotateUpAnim;
    private Animation rotateDownAnim;
    private Animation resetAnim;

    @Override
    public void showSuccess() {
        progressView.setVisibility(INVISIBLE);
        progressView.clearAnimation();

        successView.setVisibility(VISIBLE);
        statusText.setText(getResources().getText(StringIds.success));
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void showRefreshing() {
        arrowView.setVisibility(INVISIBLE);
        progressView.setVisibility(VISIBLE);
        statusText.setText(getResources().getText(StringIds.refreshing));
        arrowView.clearAnimation();
        progressView.startAnimation(resetAnim);
    }

    @Override
    public void onScroll(float scrollY, float lastScrollY, float height, boolean isRefreshing,
            RefreshTrigger trigger) {

        if (scrollY < height && lastScrollY >= height) {
            // move up
            Log.i("", ">>>>up");

            if (!isRefreshing || trigger != RefreshTrigger.PULL) {
                return;
            }

            statusText.setText(getResources().getText(StringIds.belowThreshold));
            arrowView.clearAnimation();
            arrowView.startAnimation(rotateUpAnim);
        } else if (scrollY > height && lastScrollY <= height) {
            // move down
            Log.i("", ">>>>down");

            if (!isRefreshing || trigger != RefreshTrigger.PULL) {
                return;
            }

            statusText.setText(getResources().getText(StringIds.aboveThreshold));
            arrowView.clearAnimation();
            arrowView.startAnimation(rotateDownAnim);
        }
    }

    @Override
    public void reset() {
        statusText.setText(getResources().getText(StringIds.idle));
        successView.setVisibility(INVISIBLE);
        arrowView.setVisibility(VISIBLE);
        arrowView.clearAnimation();
        progressView.setVisibility(INVISIBLE);
        progressView.clearAnimation();
    }
}
