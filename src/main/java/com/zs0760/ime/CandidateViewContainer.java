/*
 * Hosts a row of tool buttons and a flipper of candidate pages above the keyboard, showing one or
 * the other depending on the global input state. showCandidates hands the same CandidateList to
 * every page and resets to page 0. pageForward and pageBackward fill the hidden flipper child with
 * the neighbouring page, then flip to it, so the two children take turns. onTouch counts a tool
 * button as tapped only when the finger lifts close to where it went down, then switches input
 * modes or opens panels through the input service. initViews must run before paging,
 * measuring-dependent work or touch handling, and tool taps only act once setInputService has been
 * called.
 */
package com.zs0760.ime;

import app.api.ImeService;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.HashMap;

import app.dialog.FlipperAnimations;
import app.dialog.Logger;

import app.candidate.CandidateListener;
import app.decoder.CandidateList;
import viewmodel.EventTracker;

import kotlin.Unit;

/**
 * Listens to its own tool buttons' touches and to flipper animations; the animation callbacks are
 * empty.
 */
public class CandidateViewContainer extends RelativeLayout implements
        View.OnTouchListener, Animation.AnimationListener {

    /**
     * Shown while the IME is idle and hidden once candidates are being composed; the flipper takes
     * the opposite visibility.
     */
    private LinearLayout toolsLayout;

    /**
     * All buttons are looked up once in initViews and share this object as their touch listener.
     */
    private ImageButton dropDownBtn;
    private ImageButton toolMainBtn; //主xml
    private ImageButton toolEmojiBtn;
    private ImageButton toolAiBtn;
    private ImageButton toolKeyboardBtn; //键盘按钮
    private ImageButton toolMomentBtn; //生活圈按钮
    private ImageButton toolDocBtn;

    /**
     * Paging treats this as holding exactly two CandidateView children, using the hidden one as
     * the next page.
     */
    private ViewFlipper candidateFlipper;
    private IMEService imeService;
    private FlipperAnimations flipAnimator;

    /**
     * The down position and view are recorded on ACTION_DOWN and compared on ACTION_UP to tell a
     * tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Recomputed on every ACTION_UP from the size of the view that was lifted from.
     */
    private float touchSlop;
    private View touchedView;

    // Decoding information displayed by the candidate views.
    private CandidateList decodingInfo;
    /**
     * Stays -1 until showCandidates sets it to 0; pageBackward refuses to move below 0.
     */
    private int currentPage = -1;

    /**
     * Created lazily in initViews and released when the view is detached.
     */
    private EventTracker eventTracker;

    public CandidateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Has the service load the doc panel, passing runDropDownAction as the callback to run
     * afterwards.
     */
    private void onDropDownTapped() {
        if (null != imeService) {
            imeService.loadDocPanel(this::runDropDownAction);
        }
    }

    /**
     * Returns a Unit type so it can be passed where a Kotlin function is expected; the hide flag
     * is set before hideInputView runs so it is already in place during the hide.
     */
    private Unit runDropDownAction() {
        imeService.hideFlag = "onTouch mDropDownBtn";
        imeService.hideInputView();
        return null;
    }


    private void showNextPage() {
        candidateFlipper.showNext();
    }

    private void stopFlipping() {
        candidateFlipper.stopFlipping();
    }

    /**
     * Safe to call again: the tracker, animator and buttons are created or looked up only while
     * null, but the flipper is looked up and every child's gesture listeners are reset on each
     * call.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initViews(CandidateListener candidateListener,
                          GestureDetector gestureDetector) {

        toolsLayout = findViewById(R.id.toolsLayout);
        if (eventTracker == null) {
            eventTracker = new EventTracker();
        }
        if (flipAnimator == null) {
            flipAnimator = new FlipperAnimations(getContext(), this);
        }

        //设置监听事件回调
        if (dropDownBtn == null) {
            dropDownBtn = (ImageButton) findViewById(R.id.drop_down_btn);
            dropDownBtn.setOnTouchListener(this);
        }


        if (toolMainBtn == null) { //主键盘
            toolMainBtn = (ImageButton) findViewById(R.id.toolMain);
            toolMainBtn.setOnTouchListener(this);
        }
        if (toolEmojiBtn == null) { //表情
            toolEmojiBtn = (ImageButton) findViewById(R.id.toolEmoji);
            toolEmojiBtn.setOnTouchListener(this);
        }
        if (toolKeyboardBtn == null) { //键盘
            toolKeyboardBtn = (ImageButton) findViewById(R.id.toolKeyBoard);
            toolKeyboardBtn.setOnTouchListener(this);
        }
        if (toolDocBtn == null) { //资料
            toolDocBtn = (ImageButton) findViewById(R.id.toolDoc);
            toolDocBtn.setOnTouchListener(this);
        }
        if (toolAiBtn == null) { //ai
            toolAiBtn = (ImageButton) findViewById(R.id.toolAI);
            toolAiBtn.setOnTouchListener(this);
        }
        if (toolMomentBtn == null) { //生活圈
            toolMomentBtn = (ImageButton) findViewById(R.id.toolMomentDispose);
            toolMomentBtn.setOnTouchListener(this);
        }

        candidateFlipper = (ViewFlipper) findViewById(R.id.candidate_flipper);
        // Measures both pages, not only the visible one, so the flipper keeps the same size when
        // it flips.
        candidateFlipper.setMeasureAllChildren(true);

        invalidate();
        requestLayout();

        // Set gesture listeners for all candidate views in the flipper
        for (int i = 0; i < candidateFlipper.getChildCount(); i++) {
            CandidateView candidateView = (CandidateView) candidateFlipper
                    .getChildAt(i);
            candidateView.setGestureListeners(gestureDetector,
                    candidateListener);
        }
    }

    //showCannotUseTip
    public void showCannotUseTip() {
        // Assumes setInputService has already been called.
        imeService.showToast(getContext().getString(R.string.str_can_not_use));
    }

    //切换图标
    public void toggleToolSelected() {
        // Inverts the keyboard button's selected state each time it is called.
        toolKeyboardBtn.setSelected(!toolKeyboardBtn.isSelected());
    }

    //pageBackward
    public boolean pageBackward(boolean notifyMove, boolean full) {
        if (decodingInfo == null) return false;

        // Do nothing if the flipper is flipping
        if (candidateFlipper.isFlipping() || currentPage == 0) return false;

        int shownIndex = candidateFlipper.getDisplayedChild();
        // With two children this alternates: index 0 gives 1 and 1 gives 0.
        int hiddenIndex = (shownIndex + 1) % 2;
        CandidateView curCandView = (CandidateView) candidateFlipper
                .getChildAt(shownIndex);
        CandidateView nextCandView = (CandidateView) candidateFlipper
                .getChildAt(hiddenIndex);
        // Decremented first because the page-length lookup below indexes by the page being
        // entered.
        currentPage--;

        int posInPage = curCandView.getActiveCandidatePosInPage();
        if (notifyMove) {
            // With notifyMove the highlight lands on the last candidate of the page being entered.
            // With pageStart 0, 6, 11 and a move from page 1 back to page 0, that is 6 - 0 - 1 =
            // 5. Without notifyMove the in-page position carries over.
            posInPage = decodingInfo.pageStart.elementAt(currentPage + 1) -
                    decodingInfo.pageStart.elementAt(currentPage) - 1;
        }
        // The hidden view is prepared before the flip so it already shows the right page when it
        // becomes visible.
        nextCandView.setActiveCandidate(currentPage, posInPage, full);

        // The third argument is false here and true in pageForward, which selects the direction of
        // the animation.
        flipAnimator.applyAnimations(candidateFlipper, notifyMove, false);
        showNextPage();

        return true;
    }

    /**
     * Reads the position from whichever page is on screen, or returns -1 before any candidates are
     * shown.
     */
    public int getActiveCandidatePos() {
        if (decodingInfo == null) return -1;
        CandidateView activeCandView = (CandidateView) candidateFlipper
                .getCurrentView();
        return activeCandView.getActiveCandidatePosGlobal();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    //pageForward
    public boolean pageForward(boolean notifyMove, boolean full) {
        if (decodingInfo == null) return false;

        Logger.logError("CandidatesContainer", "pageForward mCurrentPage is " + currentPage);
        // Do nothing if the flipper is flipping
        if (candidateFlipper.isFlipping()
                || !decodingInfo.hasPage(currentPage + 1)) {
            return false;
        }

        int shownIndex = candidateFlipper.getDisplayedChild();
        int hiddenIndex = (shownIndex + 1) % 2;
        CandidateView curCandView = (CandidateView) candidateFlipper
                .getChildAt(shownIndex);
        CandidateView nextCandView = (CandidateView) candidateFlipper
                .getChildAt(hiddenIndex);
        int posInPage = curCandView.getActiveCandidatePosInPage();
        curCandView.setHighlighted(full);

        currentPage++;
        // With notifyMove the highlight goes to the first candidate of the new page. Without it
        // the in-page position carries over, so slot 3 on page 0 becomes slot 3 on page 1.
        if (notifyMove) posInPage = 0;
        nextCandView.setActiveCandidate(currentPage, posInPage, full);

        flipAnimator.applyAnimations(candidateFlipper, notifyMove, true);
        showNextPage();

        return true;
    }

    //showCandidates
    public void showCandidates(CandidateList newDecInfo, boolean enable) {

        // Reads the service's static state, so the toggle follows the current IME state rather
        // than this call's arguments.
        if (IMEService.imeState == IMEService.ImeState.STATE_IDLE) {
            toolsLayout.setVisibility(View.VISIBLE);
            candidateFlipper.setVisibility(View.GONE);
        } else {
            toolsLayout.setVisibility(View.GONE);
            candidateFlipper.setVisibility(View.VISIBLE);
        }

        decodingInfo = newDecInfo;
        currentPage = 0;

        // Every page gets the same list so the hidden page can show any page later without being
        // handed the data again.
        for (int i = 0; i < candidateFlipper.getChildCount(); i++) {
            CandidateView candidateView = (CandidateView) candidateFlipper
                    .getChildAt(i);
            candidateView.setDecodingInfo(decodingInfo);
        }

        // Any running flip is stopped first so the active candidate lands on the page actually on
        // screen; the hidden page gets its page only at the next turn.
        stopFlipping();
        CandidateView candidateView = (CandidateView) candidateFlipper
                .getCurrentView();
        candidateView.setActiveCandidate(currentPage, 0, enable);
        invalidate();
    }


    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Releases the tracker before the normal detach work.
     */
    @Override
    protected void onDetachedFromWindow() {

        if (eventTracker != null) {
            eventTracker.release();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Forces width to the screen width and height to the top offset plus vertical padding, both
     * EXACTLY. For example, an offset of 120 with paddings 8 and 4 gives a height of 132.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ScreenInfo info = ScreenInfo.getInstance();
        if (info == null) {
            return;
        }
        int totalW = info.getScreenWidth();
        int totalH = info.getTopOffset() + getPaddingTop() + getPaddingBottom();
        int newWidth = MeasureSpec.makeMeasureSpec(totalW, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(totalH, MeasureSpec.EXACTLY);
        super.onMeasure(newWidth, childHeight);
    }

    /**
     * Every path returns false, so the button's own touch handling still runs after this.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchedView = view;
            downRawX = event.getRawX();
            downRawY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Half of the button's smaller side. A 40x60 button gives a slop of 20, so lifting 25
            // px away in either axis counts as a drag and nothing is done.
            touchSlop = Math.min(view.getHeight(), view.getWidth()) / 2.0f;
            if ((Math.abs(downRawX - event.getRawX()) > touchSlop)
                    || (Math.abs(downRawY - event.getRawY()) > touchSlop)) {
                return false;
            }
            // Acts only when down and up happened on the same view.
            if (view == touchedView && view == dropDownBtn) {
                onDropDownTapped();

            } else if (view == touchedView && view == toolKeyboardBtn) { //切换键盘

                // Ignored unless the input view is on screen.
                if (imeService == null || !imeService.isInputViewShown()) return false; //返回

                //检查输入编辑状态
                if (IMEService.imeState == IMEService.ImeState.STATE_INPUT) {
                    imeService.resetToIdleState();
                }

                Logger.logError("CandidateViewContainer","imeService.mInputModeSwitcher.langState  is " + imeService.inputModeController.currentMode);

                //切换输入法
                InputModeSwitcher inputModeSwitcher = imeService.inputModeController;
                InputModeSwitcher.InputMode langState = inputModeSwitcher.currentMode;
                // From any of the four text modes this goes to SWITCH; from any other mode it
                // resets the switcher instead.
                if (langState == InputModeSwitcher.InputMode.CN
                        || langState == InputModeSwitcher.InputMode.EN
                        || langState == InputModeSwitcher.InputMode.NUM
                        || langState == InputModeSwitcher.InputMode.SYM) {
                    inputModeSwitcher.switchMode(InputModeSwitcher.InputMode.SWITCH, null);
                } else {
                    inputModeSwitcher.reset();
                }

                // The keyboard is redrawn so the new mode shows at once.
                imeService.skbContainer.refreshKeyboard();
                return false;


            } else if (view == touchedView && view == toolEmojiBtn) { //表情

                if (imeService == null || !imeService.isInputViewShown()) return false; //返回

                //检查输入编辑状态
                if (IMEService.imeState == IMEService.ImeState.STATE_INPUT) {
                    imeService.resetToIdleState();
                }

                //切换输入法
                InputModeSwitcher inputModeSwitcher = imeService.inputModeController;
                // Toggles: the first tap enters EMOJI, and a second tap returns to the previous
                // mode with its keyboard type.
                if (inputModeSwitcher.currentMode != InputModeSwitcher.InputMode.EMOJI) {
                    inputModeSwitcher.switchMode(InputModeSwitcher.InputMode.EMOJI, null);
                } else {
                    inputModeSwitcher.switchMode(inputModeSwitcher.previousMode, inputModeSwitcher.keyboardType);
                }

                imeService.skbContainer.refreshKeyboard();
                return false;


            } else if (view == touchedView && view == toolMainBtn) { //新首页

                // Runs only with a service and a visible input view; it clears composition and
                // adds special view 1 with an empty map.
                if (imeService != null && imeService.isInputViewShown()) {

                    //检查输入编辑状态
                    if (IMEService.imeState == IMEService.ImeState.STATE_INPUT) {
                        imeService.resetToIdleState();
                    }

                    imeService.addSpecialView(1, new HashMap<>());
                }


            } else if (view == touchedView && view == toolDocBtn) { //资料

                if (imeService == null || !imeService.isInputViewShown()) return false; //返回
                //检查输入编辑状态
                if (IMEService.imeState == IMEService.ImeState.STATE_INPUT) {
                    imeService.resetToIdleState();
                }

                // Opens the web page, hides the input view and records the event.
                imeService.openUrl(ImeService.webUrl("https://portal.example/input/#/customIndex"));
                imeService.hideInputView();

                eventTracker.track("data_resource");

            } else if (view == touchedView && view == toolAiBtn) { //Ai

                // Only shows the cannot-use tip and records the event, whether or not the input
                // view is shown.
                if (imeService == null) return false;
                showCannotUseTip();
                eventTracker.track("chatai");

            } else if (view == touchedView && view == toolMomentBtn) { //生活圈

                if (imeService == null || !imeService.isInputViewShown()) return false; //返回

                //检查输入编辑状态
                if (IMEService.imeState == IMEService.ImeState.STATE_INPUT) {
                    imeService.resetToIdleState();
                }

                //切换输入法
                InputModeSwitcher inputModeSwitcher = imeService.inputModeController;
                // Toggles MOMENT the same way as the emoji button, then records the event.
                if (inputModeSwitcher.currentMode != InputModeSwitcher.InputMode.MOMENT) {
                    inputModeSwitcher.switchMode(InputModeSwitcher.InputMode.MOMENT, null);
                } else {
                    inputModeSwitcher.switchMode(inputModeSwitcher.previousMode, inputModeSwitcher.keyboardType);
                }

                eventTracker.track("timeline_anti_fold");
            }
        }
        return false;
    }

    /**
     * Forwards every touch on the container to the page on screen and always consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.logError("CandidateViewContainer","---------- CandidateViewContainer onTouchEvent action is " + event.getAction()  + "----------- ");
        CandidateView view = (CandidateView) candidateFlipper.getCurrentView();
        view.handleTouch(event);
        return true;
    }

    /**
     * Until this is called, the tool buttons do nothing beyond their null checks.
     */
    public void setInputService(IMEService inputService) {
        this.imeService = inputService;
    }



}
