/*
 * Pull-to-refresh header that shows an arrow, a spinning progress icon, a success icon and a
 * status line. The refresh library drives it through onPositionChange while the list is dragged,
 * then through refreshing, complete and reset. Each call sets which icon is visible and which
 * animation runs. The arrow flips only when the drag crosses the header height during a touch in
 * the PULL state.
 */
package app.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ajguan.library.IRefreshHeader;
import com.ajguan.library.R;
import com.ajguan.library.State;

public class PullRefreshHeaderView extends FrameLayout implements IRefreshHeader {

    private View arrowView;
    private View progressView;
    private View successView;
    private TextView statusText;

    public PullRefreshHeaderView(Context context) {
        this(context, null);
    }

    public PullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The animations are loaded before inflation. rotate_infinite keeps the progress icon
        // spinning until complete or reset clears it.
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        refreshingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);

        View.inflate(context, R.layout.default_refresh_header, this);
        statusText = findViewById(R.id.text);
        arrowView = findViewById(R.id.arrowIcon);
        successView = findViewById(R.id.successIcon);
        progressView = findViewById(R.id.loadingIcon);
    }

    private Animation rotateUpAnim;
    private Animation rotateDownAnim;
    private Animation refreshingAnim;

    @Override
    public void complete() {
        // The arrow stays hidden from refreshing; only reset makes it visible again.
        progressView.setVisibility(INVISIBLE);
        progressView.clearAnimation();

        successView.setVisibility(VISIBLE);
        statusText.setText(getResources().getText(R.string.header_completed));
    }

    @Override
    public void pull() {

    }

    @Override
    public void refreshing() {
        arrowView.setVisibility(INVISIBLE);
        progressView.setVisibility(VISIBLE);
        statusText.setText(getResources().getText(R.string.header_refreshing));
        // Clearing the arrow animation stops any flip still running from the pull phase before the
        // spinner starts.
        arrowView.clearAnimation();
        progressView.startAnimation(refreshingAnim);
    }

    @Override
    public void onPositionChange(float scrollY, float lastScrollY, float height, boolean isTouch,
            State state) {

        // Fires only on the frame that crosses height. Example: with height 100, moving from 110
        // to 95 is an upward crossing, and 95 to 100 triggers nothing. The next frame, 100 to 105,
        // then counts as downward because lastScrollY may equal height.
        if (scrollY < height && lastScrollY >= height) {
            // move up
            Log.i("", ">>>>up");

            // A crossing made without a finger on the screen, or in any state other than PULL,
            // changes neither the text nor the arrow.
            if (!isTouch || state != State.PULL) {
                return;
            }

            statusText.setText(getResources().getText(R.string.header_pull));
            arrowView.clearAnimation();
            arrowView.startAnimation(rotateUpAnim);
        } else if (scrollY > height && lastScrollY <= height) {
            // move down
            Log.i("", ">>>>down");

            if (!isTouch || state != State.PULL) {
                return;
            }

            statusText.setText(getResources().getText(R.string.header_pull_over));
            arrowView.clearAnimation();
            arrowView.startAnimation(rotateDownAnim);
        }
    }

    @Override
    public void reset() {
        // Returns every view to the idle look and stops both animations, so a new pull starts from
        // the same state however the previous cycle ended.
        statusText.setText(getResources().getText(R.string.header_reset));
        successView.setVisibility(INVISIBLE);
        arrowView.setVisibility(VISIBLE);
        arrowView.clearAnimation();
        progressView.setVisibility(INVISIBLE);
        progressView.clearAnimation();
    }
}
