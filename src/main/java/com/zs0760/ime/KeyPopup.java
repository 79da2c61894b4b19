/*
 * Shows a single string in a non-touchable popup window placed relative to an anchor view, for
 * example the character picked by a swipe on a key. showText styles the inner drawing view and
 * sizes the window from the key's size plus the background insets. showAt then places the window
 * at an offset from the anchor's position in its window. It does this at once, or after a delay
 * through an inner Handler that runs on the looper of the creating thread. The inner view centres
 * its text and ellipsizes it when it is too wide. Its measured width is capped at the width
 * recorded in ScreenInfo.
 */
package com.zs0760.ime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class KeyPopup extends PopupWindow {

    /**
     * Holds at most one set of delayed action parameters. schedule overwrites the mode, position
     * and offsets, and pending stays true until run finishes or cancelPending removes the
     * callback.
     */
    private class PopupScheduler extends Handler implements Runnable
    {
        /**
         * A private copy, so the caller's array can be reused once schedule returns.
         */
        private int[] position;
        private int mode;
        private int xOffset;
        private int yOffset;
        private boolean pending = false;

        public PopupScheduler(){
            position = new int[2];
        }

        public boolean isPending() {
            return pending;
        }

        /**
         * Returns true only when a callback was waiting and has been removed from the queue.
         */
        public boolean cancelPending() {
            if(pending) {
                pending = false;
                removeCallbacks(this);
                return true;
            }
            return false;
        }

        public void schedule(long delay, int mode, int[] position, int xOffset, int yOffset) {
            this.mode = mode;
            // Dismissing needs no position, so the array is not read for MODE_DISMISS and may be
            // null for that mode.
            if(MODE_DISMISS != mode) {
                this.position[0] = position[0];
                this.position[1] = position[1];
            }
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            postDelayed(this, delay);
            pending = true;
        }

        @Override
        public void run() {
            switch(mode) {
                case MODE_LEFT_TOP: {
                    // The anchor's window position is read when the callback runs, so a move
                    // during the delay is taken into account.
                    anchor.getLocationInWindow(location);
                    showAtLocation(anchor, Gravity.LEFT | Gravity.TOP,
                            position[0] + location[0], position[1] + location[1]);
                    break;
                }
                case MODE_UPDATE: {
                    anchor.getLocationInWindow(location);
                    // The stored offsets go into update's width and height arguments, where -1
                    // keeps the current size. Only y is shifted by the anchor's window position; x
                    // is used as given.
                    update(position[0], position[1] + location[1], xOffset, yOffset);
                    break;
                }
                case MODE_DISMISS: {
                    dismiss();
                    break;
                }
            }
            pending = false;
        }
    }

    /**
     * Draws either a stored background drawable, centred at its intrinsic size, or the popup text.
     * setTextStyle clears that drawable, so after showText the text path is taken.
     */
    private class PopupTextView extends View {

        private String text;
        private int textColor;
        private Paint paint;
        private Paint.FontMetricsInt fontMetrics;
        private Drawable background;
        private float ellipsisWidth;

        public PopupTextView(Context context) {
            super(context);
            textColor = Color.BLACK;
            paint = new Paint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            fontMetrics = paint.getFontMetricsInt();
        }

        /**
         * Drops characters from the end until the prefix plus "..." fits maxWidth, and always
         * keeps at least one character. If "abcdef" only has room for three characters plus the
         * ellipsis, range goes 5, 4, 3 and the result is "abc...". ellipsisWidth comes from
         * setTextStyle and is 0 before that call.
         */
        private String ellipsize(String text, float maxWidth) {
            int range = text.length();
            if(range <= 1) return text;
            float ellipsisWidth = this.ellipsisWidth;
            // The pre-decrement means the first width measured is already one character short.
            // This method is only called when the full text does not fit.
            while (!(paint.measureText(text, 0, --range) + ellipsisWidth <= maxWidth)) {
                if (1 >= range)
                    break;
            }
            return text.substring(0, range) + "...";
        }

        /**
         * Font metrics and the ellipsis width are measured again for the new size, because
         * onMeasure and onDraw read them.
         */
        public void setTextStyle(String text, float textSize, boolean bold, int color, int popOffset){
            background = null;
            this.text = text;
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            paint.setColor(color);
            fontMetrics = paint.getFontMetricsInt();
            ellipsisWidth = paint.measureText("...");
        }

        /**
         * Only redraws. The window keeps the size from the last showText, so a longer string is
         * ellipsized instead of widening the popup.
         */
        public void setText(String text) {
            this.text = text;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();
            if(background != null) {
                int leftOffset = (canvasWidth - background.getIntrinsicWidth()) / 2;
                // The right margin is taken as the remainder so an odd difference loses no pixel.
                // A canvas 101 wide with a 50-wide drawable gives margins 25 and 26, so the bounds
                // are 25 to 75.
                int rightOffset = canvasWidth - background.getIntrinsicWidth() - leftOffset;
                int topOffset = (canvasHeight - background.getIntrinsicHeight()) / 2;
                int bottomOffset = canvasHeight - background.getIntrinsicHeight() - topOffset;
                background.setBounds(leftOffset, topOffset, canvasWidth - rightOffset,
                        canvasHeight - bottomOffset);
                background.draw(canvas);
            } else {
                if(text == null) return;
                int paddingLeft = 0;
                int paddingRight = 0;
                int paddingBottom = 0;
                int paddingTop = 0;
                String shownText = text;
                float textX = 0 + paddingLeft;
                // Leftover horizontal space; half of it centres the text. A width of 100 and text
                // 60 wide give textX 20. A negative value means the text is too wide, so it is
                // ellipsized and drawn from the left edge instead.
                float xOffset = canvasWidth - paint.measureText(text) - paddingLeft - paddingRight;
                float adjustedDimension = xOffset / (float) 2;
                if(adjustedDimension < 0)
                {
                    shownText = ellipsize(shownText, canvasWidth + paddingRight);
                } else {
                    textX += adjustedDimension;
                }
                // The baseline puts the text's top at half the leftover height, lifts it by 12/70
                // of the canvas height, then lowers it by the outer verticalPadding. With height
                // 140, text height 40, top -30 and padding 20 this gives 50 + 30 - 24 + 20 = 76.
                int textHeight = fontMetrics.bottom - fontMetrics.top;
                float spaceAbove = canvasHeight - textHeight;
                spaceAbove /= 2f;
                canvas.drawText(shownText, textX, (spaceAbove - (float)
                        fontMetrics.top - ((float) canvasHeight) / 70f * 12f) + verticalPadding, paint);
            }
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec)
        {
            int widthMode = MeasureSpec.getMode(widthSpec);
            int heightMode = MeasureSpec.getMode(heightSpec);
            int widthSize = MeasureSpec.getSize(widthSpec);
            int heightSize = MeasureSpec.getSize(heightSpec);
            if(widthMode == MeasureSpec.EXACTLY) {
                // With EXACTLY width, both given sizes are used as they are, whatever the height
                // mode.
                setMeasuredDimension(widthSize, heightSize);
            } else {
                // The content size comes from the background or the text. With neither, it stays
                // 0.
                int padding = 0;
                int width = 0;
                int height = 0;
                if(background != null) {
                    width = padding + background.getIntrinsicWidth();
                    height = padding + background.getIntrinsicHeight();
                } else {
                    if(text != null) {
                        width = padding + (int) paint.measureText(text);
                        height = padding + fontMetrics.bottom - fontMetrics.top;
                    }
                }
                // The size grows to the spec when the spec is larger or the mode is AT_MOST. With
                // AT_MOST, a key 80 wide and 100 high with padding 20 measures 80 by 140.
                if(widthSize > width || widthMode == MeasureSpec.AT_MOST) {
                    width = widthSize;
                }
                if(heightSize > height || heightMode == MeasureSpec.AT_MOST) {
                    height = heightSize;
                }
                int screenWidth = ScreenInfo.getInstance().getScreenWidth();
                if(width > screenWidth) {
                    width = screenWidth;
                }
                setMeasuredDimension(width, height);
            }
        }
    }

    private static final int MODE_LEFT_TOP = 1;
    private static final int MODE_DISMISS = 2;
    private static final int MODE_UPDATE = 3;
    /**
     * Reused buffer for getLocationInWindow results.
     */
    private int[] location;
    private View anchor;
    /**
     * MeasureSpec mode applied to both dimensions in measurePopup.
     */
    private int measureMode;
    PopupTextView contentView;
    public String popupText;
    private PopupScheduler popupHandler;
    /**
     * Insets of the popup background. They are added around the content's measured size.
     */
    private Rect padding = new Rect();
    private int verticalPadding;
    private boolean measuredChanged;

    public KeyPopup(Context context, View anchor, int measureMode) {
        super(context);
        location = new int[2];
        this.anchor = anchor;
        this.measureMode = measureMode;
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x0));
        contentView = new PopupTextView(context);
        contentView.setClickable(false);
        setContentView(contentView);
        popupHandler = new PopupScheduler();
    }

    /**
     * Measures the content view against the key-based limits, then sets the window size to that
     * content plus the background insets. measuredChanged is set only when the popup is already
     * showing and its width changed by more than one pixel.
     */
    private void measurePopup(int width, int height) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, measureMode);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, measureMode);
        contentView.measure(widthSpec, heightSpec);
        int oldWidth = getWidth();
        int newWidth = contentView.getMeasuredWidth() + getLeftInset() + getRightInset();
        int newHeight = contentView.getMeasuredHeight() + getTopInset() + getBottomInset();
        setWidth(newWidth);
        setHeight(newHeight);
        measuredChanged = false;
        if(isShowing()) {
            if(oldWidth - newWidth > 1 || newWidth - oldWidth > 1) {
                measuredChanged = true;
            }
        }
    }

    /**
     * An already visible popup only swaps its text, and the position is ignored. Otherwise any
     * scheduled action is cancelled first, so a delayed show cannot land after this one. position
     * is an offset from the anchor's top-left corner in its window.
     */
    public void showAt(long delay, int[] position) {
        if(isShowing()) {
            contentView.setText(popupText);
            return;
        }
        if(popupHandler.isPending()) {
            popupHandler.cancelPending();
        }
        if(delay <= 0) {
            anchor.getLocationInWindow(location);
            showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, position[0] + location[0], position[1] + location[1]);
        } else {
            // The -1 offsets are not read by MODE_LEFT_TOP.
            popupHandler.schedule(delay, MODE_LEFT_TOP, position, -1, -1);
        }
    }

    public int getBottomInset() {
        return padding.bottom;
    }

    public int getLeftInset() {
        return padding.left;
    }

    public int getRightInset() {
        return padding.right;
    }

    public int getTopInset() {
        return padding.top;
    }

    /**
     * The same drawable is ignored. The insets are read from the new background, but they only
     * take effect on the next measurePopup, so a popup already measured keeps its size.
     */
    public void setPopupBackground(Drawable background) {
        Drawable popupBackground = contentView.getBackground();
        if(popupBackground == background) return;
        contentView.setBackgroundDrawable(background);
        if(background != null) {
            background.getPadding(padding);
        } else {
            padding.set(0,0,0,0);
        }
    }

    /**
     * The height limit is the key height plus padding above and below, so a 100-high key with
     * padding 20 allows 140. verticalPadding lowers the baseline in onDraw. popupText is what
     * SkbContainer commits when the touch is released.
     */
    public void showText(String text, float fontSize, boolean fakeBold, int fontColor,
                         int keyWidth, int keyHeight, int padding) {
        contentView.setTextStyle(text, fontSize, fakeBold, fontColor, padding);
        measurePopup(keyWidth, keyHeight + padding * 2);
        verticalPadding = padding;
        popupText = text;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }
}
