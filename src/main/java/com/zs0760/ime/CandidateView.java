/*
 * Custom view that lays out and draws one page of input-method candidates in a single row, and
 * turns touches into highlights and selections. Candidate strings and page boundaries live in a
 * CandidateList. layoutPage extends its pageStart and pageCharPos tables up to the requested page
 * and works out the extra gap between candidates. onDraw uses that gap to place each candidate,
 * record its hit rectangle and ellipsize overflowing text. handleTouch maps touch points to those
 * rectangles through findCandidateAt, highlights the pressed candidate through
 * PendingSelectionHandler and reports a tap to the CandidateListener as a global index. Text sizes
 * are derived from the view height and recomputed whenever onMeasure sees a new size.
 */
package com.zs0760.ime;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.candidate.CandidateListener;

import app.decoder.CandidateList;

import java.util.Vector;

public class CandidateView extends View {
    private CandidateListener listener;
    private Drawable background;
    private Paint textPaint;
    private Paint indexPaint;
    private int candidateColor;
    private int activeColor;
    /**
     * page is the current page number; posInPage is the active candidate's index within that page.
     */
    private int page;
    private int posInPage;
    private float contentWidth;
    private float horizontalMargin;
    /**
     * Extra space added on each side of every candidate on the current page, set by layoutPage.
     */
    private float gapOffset;
    private CandidateList decodingInfo;
    /**
     * Page last fully laid out by layoutPage; -1 forces a new layout.
     */
    private int cachedPage = -1;
    private GestureDetector gestureDetector;

    /**
     * Cleared in the constructor when the device reports no keyboard or a hidden hardware
     * keyboard; controls the numeric footnotes.
     */
    private boolean showIndex = true;
    private Paint.FontMetricsInt fontMetrics;
    private Paint.FontMetricsInt footnoteFontMetrics;
    private int baseTextSize;
    private int pageTextSize;
    private float ellipsisWidth;
    private float rowHeight;
    /**
     * highlighted selects activeColor for the active candidate's text; pressed controls the
     * background drawn behind it.
     */
    private boolean highlighted = true;
    private boolean pressed = false;

    private RectF highlightRect;
    /**
     * Hit rectangles of the candidates drawn on the current page, rebuilt in each onDraw and read
     * by findCandidateAt.
     */
    private Vector<RectF> candidateRects;

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.keyboard == Configuration.KEYBOARD_NOKEYS || conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            showIndex = false;
        }
        // The keyboard background colour, used as a drawable behind the pressed candidate.
        background = ContextCompat.getDrawable(context, R.color.bg_keyboard);
        horizontalMargin = res.getDimension(R.dimen.candidate_margin_left_right);
        candidateColor = res.getColor(R.color.candidate_color);
        activeColor = res.getColor(R.color.active_candidate_color);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        indexPaint = new Paint();
        indexPaint.setAntiAlias(true);
        indexPaint.setColor(res.getColor(R.color.footnote_color));

        highlightRect = new RectF();
        candidateRects = new Vector<>();
    }

    // Computes page breaks up to the given page and the gap between its candidates.
    private void layoutPage(int pageNo) {
        // Already laid out for this page, so the page tables and gapOffset are current.
        if (pageNo == cachedPage) return;
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        rowHeight = (int) ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) * 0.95f);
        // Before the first measure the size is zero; returning here leaves cachedPage unchanged,
        // so the next call tries again.
        if (contentWidth <= 0 || rowHeight <= 0) return;
        int decodingInfoSize = decodingInfo.candidates.size();
        int minCandidateWidth = 22;
        // Page i spans pageStart[i] up to pageStart[i+1]. If the table already covers pageNo, only
        // that page's gap is recomputed; otherwise pages are appended from the last known start
        // until pageNo is reached.
        int startIdx = decodingInfo.pageStart.size() - 1;
        boolean calculatePageInfo = true;
        if (decodingInfo.pageStart.size() > pageNo + 1) {
            calculatePageInfo = false;
            startIdx = pageNo;
        }

        for (int i = startIdx; i <= pageNo; i++) {
            int charPos = 0;
            int startCandPos = decodingInfo.pageStart.get(i);
            float accumulatedPageWidth = 0.f;
            int candIdxInPage = 0;
            float lastCandWidth = 0.f;
            float midGap = gapOffset;
            // Example: contentWidth 300 and horizontalMargin 10 turn text widths 40, 60 and 200
            // into slots of 60, 80 and 220. After 60 and 140, the third slot would reach 360 ≥
            // 300, so the page holds two candidates and the next page starts at the third.
            while (accumulatedPageWidth < contentWidth) {
                int candPos = startCandPos + candIdxInPage;
                if (candPos >= decodingInfoSize) break;
                String cand = decodingInfo.candidates.get(candPos);
                float candWidth = textPaint.measureText(cand);
                // Very short candidates still reserve 22 pixels, the same minimum onDraw uses.
                if (candWidth < minCandidateWidth) candWidth = minCandidateWidth;
                candWidth += 2 * horizontalMargin;
                // The first candidate is always accepted even if wider than the row, so a page
                // holds at least one candidate while any remain.
                if (accumulatedPageWidth + candWidth >= contentWidth && candIdxInPage != 0) break;
                candIdxInPage++;
                charPos += cand.length();
                accumulatedPageWidth += candWidth;
                lastCandWidth = candWidth;
            }
            if (calculatePageInfo) {
                // Only when extending the tables: the new entry is the next page's start, and
                // pageCharPos adds this page's character count to the previous total.
                decodingInfo.pageStart.add(startCandPos + candIdxInPage);
                Vector<Integer> startCharPos = decodingInfo.pageCharPos;
                startCharPos.add(startCharPos.get(i) + charPos);
            }
            float remainingWidth = contentWidth - accumulatedPageWidth;
            // Leftover width is split into padding on each side of each candidate: in the example,
            // 160 over 2 candidates gives 40. If the leftover exceeds the last slot, the gap is
            // capped at the value gapOffset had before this page; a single candidate filling the
            // row gets no gap.
            gapOffset = remainingWidth / candIdxInPage / 2.f;
            if (contentWidth - accumulatedPageWidth > lastCandWidth) {
                if (gapOffset > midGap) gapOffset = midGap;
            } else if (candIdxInPage == 1) {
                gapOffset = 0;
            }
        }

        // Recorded only after a completed layout.
        cachedPage = pageNo;
    }

    /**
     * Drops one trailing character at a time until the prefix plus "..." fits in maxWidth, always
     * keeping at least one character; text of length 0 or 1 is returned unchanged.
     */
    private String ellipsize(String text, float maxWidth) {
        String ellipsis = "...";
        int len = text.length();
        if (len <= 1) return text;
        do {
            len--;
        } while (textPaint.measureText(text, 0, len) + ellipsisWidth > maxWidth && 1 < len);
        return text.substring(0, len) + ellipsis;
    }

    /**
     * Returns the in-page index of the rectangle containing (x, y), otherwise the one whose centre
     * is nearest by squared distance. Returns -1 if the current page is not laid out or onDraw has
     * not yet recorded rectangles for all its candidates.
     */
    private int findCandidateAt(int x, int y) {
        if (!decodingInfo.isPageReady(page) || cachedPage != page) return -1;
        if (candidateRects.size() == 0) return -1;
        int startPos = decodingInfo.pageStart.get(page);
        int candCountInPage = decodingInfo.pageStart.get(page + 1) - startPos;
        if (candidateRects.size() < candCountInPage) return -1;
        int candIdxInPage = -1;
        float minDistance = Float.MAX_VALUE;
        RectF rect;
        float dist;
        for (int i = 0; i < candCountInPage; i++) {
            rect = candidateRects.elementAt(i);
            // A direct hit ends the search and overrides any nearest-so-far match.
            if (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y) {
                candIdxInPage = i;
                break;
            }
            float px = (rect.left + rect.right) / 2;
            float py = (rect.top + rect.bottom) / 2;
            dist = (px - x) * (px - x) + (py - y) * (py - y);
            if (dist < minDistance) {
                candIdxInPage = i;
                minDistance = dist;
            }
        }
        return candIdxInPage;
    }

    /**
     * Raises the text size from 1 until the font's top-to-bottom height reaches 70% of the row
     * height (95% of the inner view height). The footnote paint grows to 60% and then steps back
     * one size, so it ends just below that. Resets page and posInPage to 0.
     */
    private void recalcTextSizes() {
        int currentTextSize;
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        rowHeight = (int) ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) * 0.95f);

        currentTextSize = 1;
        textPaint.setTextSize(currentTextSize);
        fontMetrics = textPaint.getFontMetricsInt();
        while (fontMetrics.bottom - fontMetrics.top < rowHeight * 0.7f) {
            currentTextSize++;
            textPaint.setTextSize(currentTextSize);
            fontMetrics = textPaint.getFontMetricsInt();
        }
        baseTextSize = currentTextSize;
        // With no list the base size is applied here; otherwise setDecodingInfo applies it and
        // also discards the cached layout.
        if (decodingInfo == null) {
            pageTextSize = baseTextSize;
            textPaint.setTextSize(baseTextSize);
            fontMetrics = textPaint.getFontMetricsInt();
            ellipsisWidth = textPaint.measureText("...");
        } else {
            setDecodingInfo(decodingInfo);
            // The paint already has the new size, so setDecodingInfo left the ellipsis width as it was.
            ellipsisWidth = textPaint.measureText("...");
        }

        currentTextSize = 1;
        indexPaint.setTextSize(currentTextSize);
        footnoteFontMetrics = indexPaint.getFontMetricsInt();
        while (footnoteFontMetrics.bottom - footnoteFontMetrics.top < rowHeight * 0.6) {
            currentTextSize++;
            indexPaint.setTextSize(currentTextSize);
            footnoteFontMetrics = indexPaint.getFontMetricsInt();
        }
        indexPaint.setTextSize(currentTextSize - 1);
        footnoteFontMetrics = indexPaint.getFontMetricsInt();

        page = 0;
        posInPage = 0;
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted == this.highlighted) return;
        this.highlighted = highlighted;
        invalidate();
    }

    public void setGestureListeners(GestureDetector gestureDetector, CandidateListener listener) {
        this.gestureDetector = gestureDetector;
        this.listener = listener;
    }

    /**
     * Global index is the page's first candidate index plus the position within the page.
     */
    public int getActiveCandidatePosGlobal() {
        return decodingInfo.pageStart.get(page) + posInPage;
    }

    public int getActiveCandidatePosInPage() {
        return posInPage;
    }

    /**
     * Always consumes the event, and ignores touches until the current page has been laid out.
     */
    public boolean handleTouch(MotionEvent event) {
        if (decodingInfo == null || !decodingInfo.isPageReady(page) || cachedPage != page)
            return true;

        // When the gesture detector consumes the event, any highlight waiting in the handler is
        // dropped and no selection is made.
        if (gestureDetector.onTouchEvent(event)) {
            pendingSelectionHandler.cancelPending();
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        int candIdxInPage;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are kept to measure how far the finger travelled by
                // ACTION_UP.
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                candIdxInPage = findCandidateAt(x, y);
                if (candIdxInPage >= 0) {
                    pressed = true;
                    // With delay 0 the highlight is posted to the handler rather than applied
                    // inside touch dispatch.
                    pendingSelectionHandler.schedulePending(0, page, candIdxInPage);
                }
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // A touch that moved too far is not a tap on a candidate.
                if (Math.abs(event.getRawX() - touchDownX) > threshold || Math.abs(event.getRawY() - touchDownY) > threshold)
                    return true;
                candIdxInPage = findCandidateAt(x, y);
                if (candIdxInPage >= 0) {
                    invalidate();
                    // The listener receives the index in the whole candidate list, not the in-page
                    // index.
                    listener.onCandidateSelected(candIdxInPage + decodingInfo.pageStart.get(page));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }

        return true;
    }

    /**
     * Ignored before a list is set; lays out the page at once so pageStart covers it before
     * drawing. posInPage is not checked here, and onDraw clamps it.
     */
    public void setActiveCandidate(int page, int posInPage, boolean highlighted) {
        if (decodingInfo == null) return;
        this.page = page;
        this.posInPage = posInPage;
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
        }
        layoutPage(page);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn without candidates.
        if (decodingInfo == null || decodingInfo.isCandidateListEmpty()) return;
        layoutPage(page);

        int startPos = decodingInfo.pageStart.get(page);
        int size = decodingInfo.pageStart.get(page + 1) - startPos;
        float x = getPaddingLeft();
        // Baseline that centres the font box vertically: a height of 100, top -30 and bottom 10
        // give (100 - 40) / 2 + 30 = 60.
        int y = (getMeasuredHeight() - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;
        // Each slot is padding, text, padding, where padding is the margin plus the page gap.
        float itemPadding = horizontalMargin + gapOffset;

        float footNoteTextWidth;
        // Clamps an out-of-range position to the last candidate on the page.
        if (posInPage > size - 1) posInPage = size - 1;
        float highlightRectWidth;

        candidateRects.removeAllElements();
        String text;
        for (int i = 0; i < size; i++) {
            String footnoteText = null;
            footNoteTextWidth = 0;
            if (showIndex) {
                footnoteText = Integer.toString(i + 1);
                footNoteTextWidth = indexPaint.measureText(footnoteText);
            }
            text = decodingInfo.candidates.get(startPos + i);
            float textWidth = textPaint.measureText(text);
            float prepend = 0;
            // Same 22-pixel minimum as layoutPage; narrower text is centred inside it by prepend.
            if (textWidth < 22) {
                prepend = (22 - textWidth) / 2;
                textWidth = 22;
            }
            highlightRectWidth = 2 * itemPadding + textWidth;
            // The background is drawn only behind the active candidate while it is pressed.
            if (posInPage == i && pressed) {
                highlightRect.set(x, getPaddingTop() + 1, x + highlightRectWidth, getHeight() - getPaddingBottom() - 1);
                background.setBounds((int) highlightRect.left, (int) highlightRect.top, (int) highlightRect.right, (int) highlightRect.bottom);
                background.draw(canvas);
            }

            // The vector was emptied above, so one RectF is added per candidate and index i
            // matches findCandidateAt's.
            if (candidateRects.size() < size) candidateRects.add(new RectF());
            RectF candidateRect = candidateRects.elementAt(i);
            String ellipsized = null;
            // The hit box spans the whole slot plus one pixel on each side, and the font box
            // vertically.
            candidateRect.set(x - 1, y + fontMetrics.top, x + highlightRectWidth + 1, y + fontMetrics.bottom);

            if (showIndex) {
                // The footnote number is centred in the slot's left padding.
                canvas.drawText(footnoteText, x + (itemPadding - footNoteTextWidth) / 2, y, indexPaint);
            }
            x += itemPadding;
            // Text wider than the space left after x and prepend is shortened with an ellipsis.
            if (textWidth > contentWidth - x - prepend) {
                ellipsized = ellipsize(text, contentWidth - x - prepend);
            }
            textPaint.setColor((posInPage == i && highlighted) ? activeColor : candidateColor);
            canvas.drawText(ellipsized != null ? ellipsized : text, x + prepend, y, textPaint);
            x += textWidth + itemPadding;
        }
    }

    private PendingSelectionHandler pendingSelectionHandler = new PendingSelectionHandler();
    float touchDownX = 0, touchDownY = 0;
    /**
     * Largest movement in raw pixels between down and up that still counts as a tap.
     */
    final float threshold = 50;

    // Applies a pending candidate selection on the UI thread after a delay.
    private class PendingSelectionHandler extends Handler implements Runnable {
        /**
         * The no-argument Handler constructor binds to the Looper of the thread that creates the
         * view.
         */
        public PendingSelectionHandler() {
        }

        private int pendingSel, pendingPage;
        private boolean pending = false;

        /**
         * Returns whether a selection was pending.
         */
        public boolean cancelPending() {
            if (pending) {
                pending = false;
                removeCallbacks(this);
                return true;
            }
            return false;
        }


        /**
         * Replaces any earlier pending selection, so only the latest page and position are
         * applied.
         */
        public void schedulePending(long delay, int page, int sel) {
            cancelPending();
            postDelayed(this, delay);
            pending = true;
            pendingPage = page;
            pendingSel = sel;
        }

        @Override
        public void run() {
            // Negative page or position values are ignored; pending is cleared either way.
            if (pendingPage >= 0 && pendingSel >= 0) {
                CandidateView.this.setActiveCandidate(pendingPage, pendingSel, true);
                CandidateView.this.invalidate();
            }
            pending = false;
        }
    }

    /**
     * Recomputes text sizes only when the measured size changed, which also resets page and
     * posInPage.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldWidth = getMeasuredWidth();
        int oldHeight = getMeasuredHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (oldWidth != getMeasuredWidth() || oldHeight != getMeasuredHeight()) {
            recalcTextSizes();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * A new list resets cachedPage so the next layoutPage rebuilds from it, restores the base text
     * size, and drops any pending highlight from the old list.
     */
    public void setDecodingInfo(CandidateList decodingInfo) {
        this.decodingInfo = decodingInfo;
        cachedPage = -1;
        {
            pageTextSize = baseTextSize;
            if (textPaint.getTextSize() != pageTextSize) {
                textPaint.setTextSize(pageTextSize);
                ellipsisWidth = textPaint.measureText("...");
                fontMetrics = textPaint.getFontMetricsInt();
            }
        }
        pendingSelectionHandler.cancelPending();
    }
}
