/*
 * Draws two runs of text side by side on one line, each with its own paint colour, and sizes
 * itself to fit them plus padding. setDecodingInfo picks both strings from a CandidateList
 * according to the input state and then requests layout and a redraw, so onMeasure and onDraw
 * always work from the same pair; reset empties both. Both paints use the same text size. The
 * spell paint's font metrics set the line height and the baseline for both runs.
 */
package com.zs0760.ime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.decoder.CandidateList;

/**
 * 拼写显示：候选栏上方的浮窗内容。输入状态下显示已选的字词和按音节分开的其余拼写，编辑拼写（composing）
 * 状态下显示原样的拼写。
 */
public class ComposingView extends View {
    private final Paint fixedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String fixedText = "";
    private String spellText = "";
    private final int padding;

    public ComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16sp converted to pixels, so the text follows the user's font scale setting.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        fixedPaint.setTextSize(textSize);
        spellPaint.setTextSize(textSize);
        fixedPaint.setColor(getResources().getColor(R.color.composing_fixed_color));
        spellPaint.setColor(getResources().getColor(R.color.composing_spell_color));
        // 6dp converted to pixels, applied on every side in both measuring and drawing.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    public void reset() {
        fixedText = "";
        spellText = "";
        requestLayout();
        invalidate();
    }

    /** Takes the text to show from the decoding state. */
    public void setDecodingInfo(CandidateList decodingInfo, IMEService.ImeState imeState) {
        // In composing state only the raw spelling is shown, with an empty fixed part.
        if (imeState == IMEService.ImeState.STATE_COMPOSING) {
            fixedText = "";
            spellText = decodingInfo.getComposingStr();
        } else {
            fixedText = decodingInfo.getFixedStr();
            String display = decodingInfo.getComposingStrForDisplay();
            // Strips the chosen prefix when the display string repeats it, so it is not drawn
            // twice. For example, fixed "你" with display "你hao" leaves spell "hao". Otherwise the
            // whole display string follows the fixed text.
            spellText = display.startsWith(fixedText) ? display.substring(fixedText.length()) : display;
        }
        requestLayout();
        invalidate();
    }

    /** The text shown: chosen words followed by the spelling. */
    public String getText() {
        return fixedText + spellText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The popup measures this view with layout constants rather than measure specs, so the size
        // is the text's own.
        Paint.FontMetricsInt fm = spellPaint.getFontMetricsInt();
        // ceil rounds the summed float widths up, so truncating to int cannot cut off the last
        // glyph.
        int width = (int) Math.ceil(fixedPaint.measureText(fixedText) + spellPaint.measureText(spellText)) + 2 * padding;
        int height = fm.bottom - fm.top + 2 * padding;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetricsInt fm = spellPaint.getFontMetricsInt();
        // fm.top is negative, so padding minus top puts the baseline low enough that the tallest
        // glyph begins at the top padding.
        float y = padding - fm.top;
        float x = padding;
        canvas.drawText(fixedText, x, y, fixedPaint);
        // Advances by the fixed run's width so the spell run starts right where it ends.
        x += fixedPaint.measureText(fixedText);
        canvas.drawText(spellText, x, y, spellPaint);
    }
}
