/*
 * A text key that reads its upper text and repeat flag from XML attributes. After drawing the
 * normal text, it draws the upper text at half the text size, right-aligned in its top-right
 * corner inside the padding. Setting new upper text redraws the key, while the repeat flag is only
 * stored here.
 */
package com.zs0760.ime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zs0760.ime.R;

/**
 * 键盘按键：文字是按键的字符（最多四个，长按或滑出时依次取出），右上角小字是上档文字。
 * <p>
 * Attributes: {@code upperText}, the upper text (the popup's centre character, and the digit of a
 * 9-key key); {@code upperEnabled}, set on keys that repeat while held (such keys get no popup).
 */
public class KeyButton extends TextView {
    private String upperText;
    private boolean upperEnabled;
    private final Paint upperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KeyButton(Context context) {
        this(context, null);
    }

    public KeyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyButton, defStyleAttr, 0);
        // When the attribute is absent this is null; getUpperText turns that into "".
        upperText = a.getString(R.styleable.KeyButton_upperText);
        upperEnabled = a.getBoolean(R.styleable.KeyButton_upperEnabled, false);
        a.recycle();
        upperPaint.setColor(context.getResources().getColor(R.color.key_upper_text_color));
        upperPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /** The upper text, empty when the key has none. */
    public String getUpperText() {
        return upperText == null ? "" : upperText;
    }

    public void setUpperText(String upperText) {
        this.upperText = upperText;
        invalidate();
    }

    /** Whether the key repeats while held. */
    public boolean isUpperEnabled() {
        return upperEnabled;
    }

    public void setUpperEnabled(boolean upperEnabled) {
        // No redraw is needed, since onDraw does not read this flag.
        this.upperEnabled = upperEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String upper = getUpperText();
        if (upper.isEmpty()) return;
        // Example with text size 40, width 100, right padding 8 and no scroll: the upper size is
        // 20, and the upper text ends at x = 100 - 8 - 8 = 84.
        upperPaint.setTextSize(getTextSize() * 0.5f);
        // The canvas is scrolled with the (single-line) text: draw in the key's own corner.
        float x = getScrollX() + getWidth() - getPaddingRight() - getTextSize() * 0.2f;
        // ascent is negative, so subtracting it moves the baseline down by the upper text's height
        // above it, and then lower by 10% of the key's text size.
        float y = getScrollY() + getPaddingTop() - upperPaint.ascent() + getTextSize() * 0.1f;
        canvas.drawText(upper, x, y, upperPaint);
    }
}
