/*
 * A RelativeLayout that inflates the keyboard layout chosen by InputModeSwitcher and listens to
 * touches on every view whose content description contains "KeyBoard". setInputModeSwitcher and
 * setInputService must be called before refreshKeyboard or any touch, because both are used
 * without null checks. KeyButton touches go first to LongPressHandler. It tracks the pressed key,
 * the swipe direction and a 500 ms long-press timer, and shares the longPressPending,
 * longPressFired and swiftInput fields with the container. A swipe shows a popup whose text is
 * committed on release instead of a click. A plain tap reaches onTouch's own ACTION_UP path, which
 * calls the service's onKeyClicked.
 */
package com.zs0760.ime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.InputMethodUtils;
import app.dialog.Logger;

import com.zs0760.ime.adapter.CandidatePyAdapter;
import com.zs0760.ime.widget.EnterKeyView;
import com.zs0760.ime.widget.KeyButton;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

public class SkbContainer extends RelativeLayout implements View.OnTouchListener {

    @SuppressLint("HandlerLeak")
    class LongPressHandler extends Handler implements Runnable
    {
        private KeyButton pressedKey = null;
        // 0 = center, 1 = left, 2 = up, 3 = right, 4 = down
        private int lastDirection = 0;
        private boolean popupShown = false;
        private SkbContainer container;

        public LongPressHandler(SkbContainer container) {

            super(Looper.getMainLooper());
            this.container = container;
        }

        /**
         * Only the tags "KEY_CN" and "KEY_EN" count. A view without a tag returns false.
         */
        private boolean isCnEnKey(View v) {
            boolean isCn = false;
            String tag = (String) v.getTag();
            if (tag == null) {
                return false;
            }
            if (tag.equals("KEY_CN") || tag.equals("KEY_EN")) {
                isCn = true;
            }
            return isCn;
        }

        private void showInputMethodPicker()
        {
            InputMethodUtils.showInputMethodPicker(pressedKey.getContext());

        }

        /**
         * Skipped for "KeyBoard_Function" keys and keys whose isUpperEnabled is true; of those,
         * only the CN/EN key reacts, by opening the picker. Directions map to the key's text: up
         * gives the upper text when swiftInput is set, otherwise character 0. Right, down and left
         * give characters 1, 2 and 3. Centre gives the upper text, or falls back to up.
         */
        public void showPopupForKey(KeyButton key, int direction, boolean swiftInput)
        {
            if (!pressedKey.getContentDescription().equals("KeyBoard_Function")
                    && !pressedKey.isUpperEnabled())
            {
                Logger.logError("IMEService", "createPopForKey swiftMode is " + direction + " swift is " + swiftInput);
                String popText = "";
                switch (direction) {
                    case 2: {
                        if (key.getText().length() > 0) {
                            if (swiftInput) {
                                popText += key.getUpperText();
                                if (popText.length() == 0) {
                                    // If the upper text is empty, the method retries once without
                                    // swiftInput and shows the first character instead.
                                    showPopupForKey(key, 2, false);
                                    return;
                                }
                            } else {
                                popText += key.getText().charAt(0);
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (key.getText().length() > 1) {
                            popText += key.getText().charAt(1);
                        }
                        break;
                    }
                    case 4: {
                        if (key.getText().length() > 2) {
                            popText += key.getText().charAt(2);
                        }
                        break;
                    }
                    case 1: {
                        if (key.getText().length() > 3) {
                            popText += key.getText().charAt(3);
                        }
                        break;
                    }
                    case 0: {
                        popText = key.getUpperText();
                        if (popText == null || popText.length() == 0) {
                            showPopupForKey(key, 2, swiftInput);
                            return;
                        }
                        break;
                    }
                }
                // Concatenating a null upper text in the up case produces the string "null", so
                // that string is rejected here along with empty text.
                if(popText.length() == 0 || popText.equalsIgnoreCase("null")) return;
                popup.setAnchor(key);
                popup.showText(popText, key.getTextSize() * 2f, false,
                        getResources().getColor(R.color.active_popup_color),
                        key.getWidth(), key.getHeight(), 20);
                popup.setPopupBackground(ContextCompat.getDrawable(getContext(),
                        R.mipmap.popup_background));
                // Lifts the popup by the key height plus 12/70 of it. A 70-high key gives an
                // offset of -82, so the popup sits above the key.
                popup.showAt(0, new int[]{0, -key.getHeight()-(int)(((key.getHeight() / 70f) * 12))});
                return;
            }
            // Long press on the CN/EN switch key opens the input method picker
            if (isCnEnKey(pressedKey)) {
                showInputMethodPicker();
                popupShown = true;
            }
        }

        /**
         * Clears the gesture state and removes any queued long-press or repeat callback. It
         * returns true when the touch was used by the picker or by committing the popup text. On
         * false, onTouch treats the touch as a normal click. swiftInput is set back to true here.
         */
        public boolean release()
        {
            boolean handled = true;
            swiftInput = true;
            longPressPending = false;
            longPressFired = false;
            lastDirection = 0;
            removeCallbacks(this);
            // A long press on the CN/EN key has already opened the picker, so nothing is committed
            // and no click follows.
            if(isCnEnKey(pressedKey) && popupShown) {
                popupShown = false;
                return handled;
            }
            if (container.popup.isShowing()) {
                String text = container.popup.popupText;
                container.inputService.commitString(text);
                container.popup.dismiss();
            } else {
                handled = false;
            }
            return handled;
        }
        public void setPressedView(View view)
        {
            pressedKey = (KeyButton)view;
        }
        public void onDirection(int direction)
        {
            // Repeats are ignored. Since release resets lastDirection to 0, the onDirection(0)
            // sent on ACTION_DOWN does nothing and a plain tap shows no popup.
            if(lastDirection == direction) return;
            lastDirection = direction;
            showPopupForKey(pressedKey, direction, swiftInput);
        }

        public void startLongPress()
        {
            longPressPending = true;
            postAtTime(this,
                    SystemClock.uptimeMillis() + 500L);
        }

        @Override
        public void run()
        {
            longPressFired = true;
            // longPressPending stays true until release, so the repeat keeps posting itself every
            // 100 ms. Keys with isUpperEnabled are clicked again on each run; other keys show the
            // popup for the current direction with swiftInput off.
            if(longPressPending)
            {
                Logger.logError("IMEService", "longPressView.isRepeatable() = " + pressedKey.isUpperEnabled());
                if (pressedKey.isUpperEnabled()) {
                    onRepeatKey(pressedKey);
                    postAtTime(this,
                            SystemClock.uptimeMillis() + 100L);
                } else {
                    swiftInput = false;
                    showPopupForKey(pressedKey, lastDirection, swiftInput);
                }
            }
        }
    }

    private int keyboardLayoutRes = 0;
    private KeyPopup popupSecond = null;
    private KeyPopup popup;
    private static boolean dualPopup;
    /**
     * Cleared by refreshKeyboard.
     */
    private boolean needsRefresh;
    public IMEService inputService;
    private GestureDetector gestureDetector;
    private boolean unusedFlag = false;
    /**
     * Shared with LongPressHandler. It is set when the timer starts and cleared on release.
     */
    private volatile boolean longPressPending = false;
    /**
     * Set once the 500 ms timer has run. Returned from ACTION_MOVE inside the key.
     */
    private volatile boolean longPressFired = false;
    private volatile boolean unusedVolatileFlag = false;
    private LongPressHandler longPressHandler;
    private InputModeSwitcher modeSwitcher;
    public RecyclerView pinyinList = null;
    /**
     * False during and after a long press. release sets it back to true, so an up swipe shows the
     * upper text before the long press fires and the first character after it.
     */
    private boolean swiftInput = false;
    private int pressedViewId;
    private float touchDownX, touchDownY;
    private float touchRadius = 10.0f;
    private ScreenInfo screenInfo = ScreenInfo.getInstance();

    public SkbContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Anchored to the container at first. showPopupForKey re-anchors the popup to each key
        // before showing it.
        popup = new KeyPopup(context, this, MeasureSpec.AT_MOST);
        if(dualPopup) {
            popupSecond = new KeyPopup(context, this, MeasureSpec.AT_MOST);
        }
    }

    private void setupPinyinList() {
        CandidatePyAdapter adapter = new CandidatePyAdapter(false, this::onCandidateClick);
        pinyinList.setAdapter(adapter);
        adapter.setPunctuation();
    }

    /**
     * A spelling candidate updates the composing surface; any other candidate is committed. It
     * returns null as the result of the Unit-typed callback.
     */
    private Unit onCandidateClick(Boolean isSpelling, String text) {
        if(isSpelling) {
            inputService.updateSurface(text);
        } else {
            inputService.commitString(text);
        }
        return null;
    }

    /**
     * Returns true when the event is used by the gesture logic. For ACTION_DOWN it returns false,
     * so onTouch still records the pressed view. A move outside the key picks the axis with the
     * larger overshoot: x −10 and y −30 gives up (2), while x −30 and y −10 gives left (1).
     */
    private boolean handleKeyTouch(View v, MotionEvent event)
    {
        if(v instanceof KeyButton) {
            if(longPressHandler == null) {
                longPressHandler = new LongPressHandler(this);
            }
            longPressHandler.setPressedView(v);
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    longPressHandler.onDirection(0);
                    longPressHandler.startLongPress();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getX() < 0) {
                        if (event.getY() < 0) {
                            if (Math.abs(event.getY()) - Math.abs(event.getX()) > 0) {
                                longPressHandler.onDirection(2);
                            } else {
                                longPressHandler.onDirection(1);
                            }
                        } else if (event.getY() > v.getHeight()) {
                            if (Math.abs(event.getY() - v.getHeight()) - Math.abs(event.getX()) > 0) {
                                longPressHandler.onDirection(4);
                            } else {
                                longPressHandler.onDirection(1);
                            }
                        } else {
                            longPressHandler.onDirection(1);
                        }
                        return true;
                    } else if (event.getX() > v.getWidth()) {
                        if (event.getY() < 0) {
                            if (Math.abs(event.getY()) - Math.abs(event.getX() - v.getWidth()) > 0) {
                                longPressHandler.onDirection(2);
                            } else {
                                longPressHandler.onDirection(3);
                            }
                        } else if (event.getY() > v.getHeight()) {
                            if (Math.abs(event.getY() - v.getHeight()) - Math.abs(event.getX() - v.getWidth()) > 0) {
                                longPressHandler.onDirection(4);
                            } else {
                                longPressHandler.onDirection(3);
                            }
                        } else {
                            longPressHandler.onDirection(3);
                        }
                        return true;
                    } else {
                        if (event.getY() < 0) {
                            longPressHandler.onDirection(2);
                        } else if (event.getY() > v.getHeight()) {
                            longPressHandler.onDirection(4);
                        } else {
                            longPressHandler.onDirection(0);
                        }
                    }
                    // Inside the key's width, the return value depends only on whether the long
                    // press has fired.
                    return longPressFired;
                case MotionEvent.ACTION_CANCEL:
                    longPressHandler.release();
                    return true;
                case MotionEvent.ACTION_UP:
                    // A false result here lets onTouch commit the key as a click on the same
                    // event.
                    return longPressHandler.release();
            }
        }
        return false;
    }

    private void onLongPressTick(long eventTime) {
    }

    private void onRepeatKey(View v) {
        inputService.onKeyClicked(v);
    }

    private void updateEnterKey() {
        EnterKeyView enterView = (EnterKeyView) findViewById(R.id.imeEnter);
        if(enterView == null) return;
        // Passes InputModeSwitcher's action code to the enter key view. Layouts without an
        // imeEnter view are skipped.
        enterView.setToggleState(modeSwitcher.getImeAction());
    }

    /**
     * Replaces the current children with the new layout. Only views whose content description
     * contains "KeyBoard" get this touch listener. A layout without a pinyinListView leaves
     * pinyinList null, which turns refreshPinyin and setPyRecyclerViewData into no-ops.
     */
    private void inflateKeyboard() {
        removeAllViews();
        View keyboard = LayoutInflater.from(getContext()).inflate(keyboardLayoutRes, this);
        ArrayList<View> keyButtonsToBind = new ArrayList<>();
        keyboard.findViewsWithText(keyButtonsToBind, "KeyBoard",
                FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for(View keyButton : keyButtonsToBind) {
            keyButton.setOnTouchListener(this);
        }
        pinyinList = (RecyclerView) keyboard.findViewById(R.id.pinyinListView);
        if(pinyinList == null) return;
        setupPinyinList();
    }

    public void dispatchLongPress() {
        onLongPressTick(0L);
    }

    public void refreshPinyin() {
        if(pinyinList == null) return;
        CandidatePyAdapter adapter =  (CandidatePyAdapter) pinyinList.getAdapter();
        if(adapter == null) return;
        adapter.setPunctuation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ScreenInfo screen = ScreenInfo.getInstance();
        int width = screen.getScreenWidth();
        int height = screen.getKeyboardHeight() + getPaddingTop();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the gesture logic used the event, the click handling below is skipped. onTouch
        // itself always returns false, so the key view still gets the event.
        if(handleKeyTouch(v, event)) return false;
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                pressedViewId = v.getId();
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP: {
                touchRadius = Math.max(v.getWidth(), v.getHeight()) / 2f;
                // A click fires only when ACTION_UP comes from the view whose id was recorded on
                // ACTION_DOWN.
                if(pressedViewId == v.getId())
                {
                    onRepeatKey(v);

                }
                break;
            }
            default:
                break;
        }

        return false;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Inflates again only when the layout resource changed; keyboardLayoutRes starts at 0, so the
     * first call always inflates. The enter key is updated on every call, because a new editor can
     * change the action code while the layout stays the same.
     */
    public void refreshKeyboard() {
        int layoutRes = modeSwitcher.getLayoutRes();
        if(keyboardLayoutRes != layoutRes) {
            keyboardLayoutRes = layoutRes;
            inflateKeyboard();
        }
        updateEnterKey();
        this.needsRefresh = false;
        invalidate();
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setInputModeSwitcher(InputModeSwitcher modeSwitcher) {
        this.modeSwitcher = modeSwitcher;
    }

    public void setInputService(IMEService inputService) {
        this.inputService = inputService;
    }

    /**
     * Hands the candidate strings to the list's adapter. It does nothing when the current layout
     * has no list or the list has no adapter.
     */
    public void setPyRecyclerViewData(List<String> pinyins) {
        if(pinyinList == null) return;
        var adapter = (CandidatePyAdapter) (pinyinList.getAdapter());
        if(adapter == null) return;
        adapter.setCandidates(pinyins);
    }


}
