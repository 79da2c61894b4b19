/*
 * Runs an Android input method that turns taps on its own soft keyboard into committed text. Key
 * taps arrive at onKeyClicked, which sends function keys to handleFunctionKey and text keys to
 * handleKeyText. Letters (and, in Chinese mode, some digits) go through processPinyin into a
 * handler for the current state, and these handlers end in chooseAndUpdate, which decides whether
 * to commit, show predictions or keep composing. The state lives in the static imeState, and the
 * spelling and candidates live in pinyinDecoder, which is backed by a decoder service that
 * onCreate binds. Output goes to an installed TextInputHelper when one is set and to the current
 * InputConnection otherwise. Most view work relies on onCreateInputView and onCreateCandidatesView
 * having run; resetToIdleState checks its views for null first, so lifecycle callbacks can call it
 * before then.
 */
package com.zs0760.ime;

import app.api.ImeService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zs0760.ime.widget.CnKeypadSwitchView;
import com.zs0760.ime.widget.DocPanelView;
import com.zs0760.ime.widget.KeyButton;
import com.zs0760.ime.widget.MomentDisposeView;
import com.zs0760.ime.widget.SymbolBoardView;

import app.candidate.CandidateListener;
import app.decoder.CandidateList;
import app.decoder.DecoderConnection;
import app.dialog.EmojiCategories;
import app.dialog.Logger;
import app.editor.EditorTextHelper;
import app.handler.DialogHelper;
import app.handler.PendingConversationQueue;
import app.helper.ime.T9SpellChecker;
import app.ime.support.TextInputHelper;
import app.ime.support.UpdateChecker;
import app.panel.ContentViewFactory;
import app.panel.PanelView;
import viewmodel.ImeServiceModel;

import kotlin.jvm.functions.Function0;

import io.github.rockerhieu.emojicon.EmojiconsView;

import java.util.List;
import java.util.Map;

import io.github.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import kotlin.Unit;

// InputMethodService 是 Service 的子类
public class IMEService extends InputMethodService
    implements OnEmojiconClickedListener, MomentDisposeView.DisposeListener, CandidateList.Listener {

  /**
   * Static, so all code reads and writes it as IMEService.imeState; resetToIdleState puts it back
   * to STATE_IDLE, and every key handler branches on it.
   */
  public static ImeState imeState = ImeState.STATE_IDLE;

  // 屏幕配置信息
  private ScreenInfo screenInfo;
  /**
   * Public so the keyboard views can share it; setupSwitchView and onCreateInputView hand this
   * same instance to them.
   */
  public InputModeSwitcher inputModeController;
  private CandidateListener candidateListener;
  /**
   * Built with triggerActions false: it classifies swipes and reports them as consumed, but never
   * pages the candidate bar.
   */
  private SwipeGestureListener swipeListener;
  /**
   * Built with triggerActions true, so a horizontal swipe that it detects pages the candidate bar.
   */
  private SwipeGestureListener swipeActionListener;
  private GestureDetector gestureDetector;
  private GestureDetector actionGestureDetector;
  /**
   * Only logged and reset to "default" in requestHideSelf.
   */
  String hideFlag = "default";
  private DecoderConnection decoderConnection;
  /**
   * Filled by setPredictList and drained one string per successful commitPendingText call.
   */
  private PendingConversationQueue pendingTexts;
  private T9SpellChecker spellChecker;
  /**
   * When non-null, commitString, sendKeyChar and sendKeyCode write through this helper instead of
   * the InputConnection; setInputCallback(null) restores the InputConnection path.
   */
  private TextInputHelper inputCallback;
  private ImeServiceModel serviceModel;
  private ViewGroup inputContainer;
  private DocPanelView docPanel;
  // 候选区域
  private CandidateViewContainer candidatesContainer;
  /**
   * Created in onCreateCandidatesView; it holds composingView and is placed by popupHandler just
   * above the candidate bar.
   */
  private PopupWindow composingPopup;
  private ComposingView composingView;
  public SkbContainer skbContainer;
  /**
   * Holds the spelling, the composing string and the candidate lists; it is given this service,
   * which implements CandidateList.Listener and so receives onRefreshPinyin and onPyChoose.
   */
  private final CandidateList pinyinDecoder = new CandidateList(this);
  /**
   * Created with the service object, so it posts to the looper of the thread that constructs the
   * service.
   */
  private final ComposingPopupHandler popupHandler = new ComposingPopupHandler();

  /**
   * 输入法当前状态
   */
  public enum ImeState {
    //待命
    STATE_IDLE,
    //输入中(选择字词)
    STATE_INPUT,
    //预测联想
    STATE_PREDICT,
    //过渡状态
    STATE_COMPOSING,
    //app completion
    STATE_APP_COMPLETION,
  }

  /**
   * 提交文本并附加中文标点（逗号、句号）
   *
   * @param str  str
   * @param keyCode 标点字符
   * @param inputComplete is input state complete
   * @param newState next work state
   */
  private void commitPunctuation(
      String str, int keyCode, boolean inputComplete, ImeState newState) {
    // Only ',' and '.' commit anything. Any other keyCode returns at once, leaving the candidates
    // and imeState untouched. Example: str "你好" with ',' commits "你好，".
    switch (keyCode) {
      case ',': {
        commitString(str + '，');
        break;
      }
      case '.': {
        commitString(str + '。');
        break;
      }
      default: {
        return;
      }
    }
    // Dismisses the composing popup and redraws the candidate bar before the state changes.
    if (inputComplete) {
      resetCandidates();
    }
    // 设置状态
    imeState = newState;
  }

  /**
   * 显示候选栏并重置文档面板
   */
  public void resetDocPanel() {
    // Does nothing while the input view is hidden; otherwise it makes the candidate bar visible
    // again and returns the doc panel to its start.
    if (isInputViewShown()) {
      showCandidateWindow();
      docPanel.resetPanel();
    }
  }

  /**
   * 隐藏键盘
   */
  public void hideInputView() {
    // While the doc panel is visible, only the candidate bar's parent is hidden and the keyboard
    // stays up. Otherwise the whole input method hides itself through the override of
    // requestHideSelf below.
    if (docPanel.isShown()) {
      ((View) candidatesContainer.getParent()).setVisibility(View.GONE);
    } else {
      requestHideSelf(0);
    }
  }

  /**
   * 初始化输入引擎
   */
  private void bindDecoder() {
    // A connected decoder service means binding already succeeded, so the method returns early.
    if (pinyinDecoder.getDecoderService() != null) {
      return;
    }

    Intent serviceIntent = new Intent(this, PinyinDecoderService.class);
    // 绑定服务
    if (decoderConnection == null)
      decoderConnection = new DecoderConnection(pinyinDecoder);
    // BIND_AUTO_CREATE starts the decoder service if it is not running. decoderConnection is
    // reused, so onDestroy unbinds the same object that was bound.
    bindService(serviceIntent, decoderConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * 设备变化监听
   *
   * @param newConfig new Config
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Screen info is updated before anything relays out, so the later layout uses the new
    // configuration.
    ScreenInfo.getInstance().onConfigChanged(newConfig, this);

    // skbContainer is null until onCreateInputView has run.
    if (null != skbContainer) skbContainer.dispatchLongPress();

    super.onConfigurationChanged(newConfig);

    // Runs after super, which discards any spelling in progress across the configuration change.
    this.resetToIdleState();
  }

  /**
   * 初始化view
   */
  @Override
  public void onCreate() {
    Logger.logWarning("IMEService", "************** IMEService onCreate **************");
    // getInstance()初始化信息配置
    screenInfo = ScreenInfo.getInstance();
    // From here on, the decoder, the mode switcher and the gesture listeners are created once for
    // the life of the service; the views come later, in the onCreate*View callbacks.
    super.onCreate();

    //初始化输入引擎
    bindDecoder();
    // 绑定 用于管理输入法输入状态
    inputModeController = new InputModeSwitcher(this);
    // 候选监听器
    candidateListener = new CandidateListener(this);
    //滑动手势监听器
    swipeListener = new SwipeGestureListener(false);
    //滑动手势监听器
    swipeActionListener = new SwipeGestureListener(true);
    //手势监听器
    gestureDetector = new GestureDetector(this, swipeListener);
    //手势监听器
    actionGestureDetector = new GestureDetector(this, swipeActionListener);

    // 获取键盘配置信息，为后续键盘规格提供依据
    Configuration conf = getResources().getConfiguration();
    // Seeds screenInfo with the current configuration, so it is valid before the first
    // onCreateInputView.
    screenInfo.onConfigChanged(conf, this);

    pendingTexts = new PendingConversationQueue();

    // T9 拼写检查器
    spellChecker = new T9SpellChecker(this);
    // Initialized once here; updateSpellChecker later decides whether the decoder uses it.
    spellChecker.initialize();

    // 创建应用更新检查器
    UpdateChecker updateChecker = new UpdateChecker(true, this::getServiceContext);
    // 创建输入法服务模型（服务器任务）
    serviceModel = new ImeServiceModel(this, updateChecker);
  }

  /**
   * Supplies this service as the Context for the UpdateChecker created in onCreate, through a
   * method reference.
   */
  private Context getServiceContext() {
    return this;
  }

  /**
   * 创建候选视图
   *
   * @return •
   */
  @Override
  public View onCreateCandidatesView() {
    // Builds the composing popup and returns a plain TextView to the framework. The candidate bar
    // that is actually used is candidates_container, which sits inside the input view.
    Logger.logWarning("IMEService", "onCreateCandidatesView.");
    // Inflate the floating container view and create a PopupWindow to contain
    // the composing string view.
    // 获取 Composing 编辑视图，显示用户正在输入的字符串
    composingView = (ComposingView) getLayoutInflater().inflate(R.layout.floating_container, null);

    // 候选栏如果显示就隐藏
    if (composingPopup != null && composingPopup.isShowing()) {
      // Cancels any pending placement and closes the old popup before the field is replaced, so
      // the old window is not left on screen.
      popupHandler.dismissPopup();
      composingPopup.dismiss();
    }

    // 创建Composing编辑窗口：为了让PopupWindow看起来没有边框，使用setBackgroundDrawable(null)
    composingPopup = new PopupWindow(this);
    // Clipping is disabled because ComposingPopupHandler places the popup above the candidate bar
    // at a y of bar top minus popup height, and that position may fall outside the window.
    composingPopup.setClippingEnabled(false);
    composingPopup.setBackgroundDrawable(null);
    // 弹窗不需要与输入法交互
    composingPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    // The popup has no size yet; showPopup measures composingView and sets the size each time
    // before showing it.
    composingPopup.setContentView(composingView);

    // A placeholder; the framework's own candidates area is not where candidates are drawn.
    return new TextView(this);
  }

  /**
   * 创建输入键盘
   *
   * @return •
   */
  @Override
  public View onCreateInputView() {
    // Inflates a fresh container on each call and rebinds docPanel, candidatesContainer and
    // skbContainer to its children; earlier references to these views are dropped.
    Logger.logWarning("IMEService", "onCreateInputView.");
    inputContainer =
        (ViewGroup) getLayoutInflater().inflate(R.layout.layout_input_container, null);

    docPanel = inputContainer.findViewById(R.id.docPanel);
    // The doc panel gets this service, which it uses for callbacks such as loadDocPanel and
    // openUrl.
    docPanel.attachImeService(this);

    // 候选词绑定监听事件
    candidatesContainer = inputContainer.findViewById(R.id.candidates_container);
    candidatesContainer.setInputService(this);
    // The candidate bar receives actionGestureDetector, the detector whose listener pages the bar
    // on a horizontal swipe.
    candidatesContainer.initViews(candidateListener, actionGestureDetector);
    skbContainer = inputContainer.findViewById(R.id.SkbContainer);
    skbContainer.setInputService(this);
    skbContainer.setInputModeSwitcher(inputModeController);
    // The key area receives the non-acting detector, so a swipe over the keys is consumed without
    // paging the candidates.
    skbContainer.setGestureDetector(gestureDetector);
    return inputContainer;
  }

  /**
   * 销毁
   */
  @Override
  public void onDestroy() {
    // Tears down in this order: the framework first, then the decoder binding, then pending dialog
    // callbacks, then the service model.
    Logger.logWarning("IMEService", "onDestroy.");
    super.onDestroy();
    unbindService(decoderConnection);
    DialogHelper.INSTANCE.clearPendingCallbacks();
    serviceModel.release();
  }

  /**
   * 处理app完成度
   *
   * @param completions completions
   */
  @Override
  public void onDisplayCompletions(CompletionInfo[] completions) {
    // Completions are used only in fullscreen mode, only when the array is non-empty, and only
    // while the keyboard view is shown.
    if (!isFullscreenMode()) return;
    if (completions == null || completions.length == 0) return;
    if (skbContainer == null || !skbContainer.isShown()) return;
    // In Chinese mode a completion may not interrupt a spelling in progress; it is accepted only
    // from the idle or predict state.
    if (inputModeController.isChinese() && !(ImeState.STATE_IDLE == imeState || ImeState.STATE_PREDICT == imeState))
      return;

    // The next letter typed in processPinyin moves this state back to idle before it is handled.
    imeState = ImeState.STATE_APP_COMPLETION;
    refreshCandidates(false);
  }

  /**
   * 退出输入
   */
  @Override
  public void onFinishInput() {
    // Clears the spelling and candidates before the framework finishes the input.
    Logger.logWarning("IMEService", "onFinishInput.");
    this.resetToIdleState();
    super.onFinishInput();
  }

  /**
   * 退出输入
   *
   * @param finishingInput finishingInput
   */
  @Override
  public void onFinishInputView(boolean finishingInput) {
    // Order matters: the state is reset, the candidate bar is shown and the doc panel reset, the
    // topmost PanelView is removed, and the mode switcher is reset before super runs.
    Logger.logWarning("IMEService", "onFinishInputView. finishingInput: " + finishingInput);
    this.resetToIdleState();
    resetDocPanel();
    removeLastView();
    inputModeController.reset();
    super.onFinishInputView(finishingInput);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
    return super.onKeyUp(keyCode, keyEvent);
  }

  /**
   * 开启输入
   *
   * @param attribute EditorInfo
   * @param restarting restarting
   */
  @Override
  public void onStartInput(EditorInfo attribute, boolean restarting) {
    // Assumes attribute is non-null, since its fields are read directly for the log message.
    Logger.logWarning("IMEService", "onStartInput editor inputType: " + attribute.inputType + " action: " + attribute.actionLabel + " Restarting:" + restarting);
    resetToIdleState();
  }

  /**
   * 开始输入视图
   *
   * @param info EditorInfo
   * @param restarting restarting
   */
  @Override
  public void onStartInputView(EditorInfo info, boolean restarting) {
    Logger.logWarning("IMEService", "onStartInputView contentType: " + info.inputType + " Restarting:" + restarting);
    // load prediction settings
    PredictionSettings.loadPredictionSetting(getApplicationContext());

    // Resets the state before the mode is chosen from the new editor's EditorInfo.
    resetToIdleState();

    inputModeController.onStartInput(info);

    // Runs after inputModeController.onStartInput, because the choice depends on isT9Chinese for
    // the new editor.
    updateSpellChecker();
    // Subject to the 300 ms throttle in commitPendingText, so a quick restart may commit nothing.
    commitPendingText();

    serviceModel.onStart();
    serviceModel.refresh();
    // The team-share callback loads its page into the doc panel through openUrl.
    serviceModel.setOnTeamShare(this::openTeamShare);
  }

  /**
   * Returns Unit.INSTANCE so that it matches the Kotlin function type that setOnTeamShare expects.
   */
  private Unit openTeamShare() {
    openUrl(ImeService.webUrl("https://app.example//input/#/teamShare"));
    return Unit.INSTANCE;
  }

  /**
   * 处理单击事件
   *
   * @param focusChanged boolean
   */
  @Override
  public void onViewClicked(boolean focusChanged) {
    Logger.logError("IMEService",
        "********* onViewClicked ---------------- focusChanged :" + focusChanged);
    super.onViewClicked(focusChanged);
    // The doc panel exists only after onCreateInputView. Clearing its edit focus and then showing
    // the candidate bar returns the keyboard to normal input after a tap in the host editor.
    if (null != docPanel) docPanel.clearEditFocus();
    showCandidateWindow();
  }

  /**
   * 设置输入回调适配器
   *
   * @param textInputHelper textInputHelper
   */
  public void setInputCallback(TextInputHelper textInputHelper) {
    // Passing null sends output back to the current InputConnection.
    inputCallback = textInputHelper;
  }

  /**
   * 更新拼写检查器
   */
  public void updateSpellChecker() {
    // t9 input then use spell checker
    T9SpellChecker t9SpellChecker = null;
    // Only T9 Chinese gives the decoder a spell checker; every other mode passes null, which
    // removes any checker set before.
    if (inputModeController.isT9Chinese()) {
      t9SpellChecker = this.spellChecker;
    }

    Logger.logError("IMEService", "changeSpellChecker T9SpellChecker " + t9SpellChecker);
    pinyinDecoder.setSpellChecker(t9SpellChecker);
  }

  @Override
  public void requestHideSelf(int flags) {
    // Before the framework hides the window, this override resets hideFlag, hides the candidate
    // popup without redrawing the bar and calls dispatchLongPress on a visible key container.
    Logger.logDebug("IMEService", "----------------- DimissSoftInput.  myHideFlag is " + hideFlag + " ------------------");
    this.hideFlag = "default";
    hideCandidates();

    if (null != skbContainer && skbContainer.isShown()) {
      skbContainer.dispatchLongPress();
    }

    super.requestHideSelf(flags);
  }

  /**
   * 扩展IME发送按键字符方法
   *
   * @param c 字符
   */
  @Override
  public void sendKeyChar(char c) {
    // Routed like commitString: through the helper when one is set, otherwise through the
    // framework's default key sending.
    if (inputCallback != null) {
      inputCallback.insertText(String.valueOf(c));
    } else {
      super.sendKeyChar(c);
    }
  }

  /**
   * 文档加载
   */
  public void loadDocPanel(Function0<Unit> loadComplete) {
    // With no doc panel yet, the callback runs at once; otherwise confirmDiscardThen decides when
    // it runs.
    if (docPanel == null) {
      loadComplete.invoke();
    } else {
      docPanel.confirmDiscardThen(loadComplete);
    }
  }

  /**
   * 处理选定的候选值
   *
   * @param candId 候选序号，小于 0 时取当前选中项
   */
  public void chooseCandidate(int candId) {
    // A negative id means the highlighted candidate. If that position is also negative, nothing is
    // chosen. Example: chooseCandidate(-1) with highlight 2 calls chooseAndUpdate(2, ...).
    if (candId < 0)
      candId = candidatesContainer.getActiveCandidatePos();
    if (candId >= 0)
      chooseAndUpdate(candId, "chooseCandidate");
  }

  /**
   * 是否处理选择拼音状态方法，否则什么都不做
   */
  public void chooseCandidateIfInput(int candId) {
    // In the idle, composing and app-completion states this call does nothing.
    if (imeState == ImeState.STATE_INPUT || imeState == ImeState.STATE_PREDICT) this.chooseCandidate(candId);
  }

  /**
   * 添加 PanelView 到键盘容器
   *
   * @param type type
   * @param map map
   */
  public void addSpecialView(int type, Map<String, String> map) {
    // Works only when the container is a FrameLayout. The panel copies the size that
    // R.id.container has at this moment and is aligned to the bottom, so it covers that area.
    if (inputContainer instanceof FrameLayout) {
      View bottomContainer = inputContainer.findViewById(R.id.container);

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bottomContainer.getWidth(), bottomContainer.getHeight());
      params.gravity = Gravity.BOTTOM;

      PanelView panelView = ContentViewFactory.create(type, this, this, map);
      // The panel is added as the last child, which is the one that removeLastView checks.
      inputContainer.addView(panelView.asView(), params);
    }
  }

  /**
   * 执行编辑器动作
   *
   * @param actionCode actionCode
   */
  public void performEditorAction(int actionCode) {
    InputConnection ic = getCurrentInputConnection();
    // With no input connection bound, the action is dropped.
    if (ic == null) return;
    ic.performEditorAction(actionCode);
  }

  /**
   * 表情键盘事件处理
   */
  public void setupEmojiView() {
    // The delete listener is set on every call, but the pages are filled only the first time;
    // later calls see a non-empty pages list and return.
    EmojiconsView emojiconsView = skbContainer.findViewById(R.id.emoji_icons);
    if (null == emojiconsView) return;
    emojiconsView.setOnDeleteListener(this::sendDeleteKey);
    if (null != emojiconsView.pages && emojiconsView.pages.size() > 0) {
      // already initialized, return directly
      return;
    }
    emojiconsView.setPages(EmojiCategories.instance.getEmojiCategories(false), this);
  }

  private void sendDeleteKey() {
    // When inputCallback is set, sendKeyCode ignores the key code and calls deleteText on the
    // helper.
    this.sendKeyCode(KeyEvent.KEYCODE_DEL);
  }

  /**
   * 初始化键盘切换视图
   */
  public void setupSwitchView() {
    // Assumes the current keyboard layout contains this view; findViewById returns null otherwise.
    CnKeypadSwitchView keypadSwitchView = skbContainer.findViewById(R.id.viewKeypadSwitch);
    keypadSwitchView.setInputModeSwitcher(inputModeController);
  }

  /**
   * 初始化 MomentDisposeView
   */
  public void setupMomentDispose() {
    MomentDisposeView momentDisposeView = skbContainer.findViewById(R.id.viewMomentDispose);
    momentDisposeView.attach(this, this);
  }

  /**
   * 创建符号键盘视图
   *
   * @param currentMode InputMode
   */
  public void setupSymbolBoard(InputModeSwitcher.InputMode currentMode) {
    SymbolBoardView symbolBoardView = skbContainer.findViewById(R.id.symbolView);
    // Tab index used by SymbolBoardView: CN gives 1, EN gives 2, and any other mode keeps 0.
    int type = 0;
    switch (currentMode) {
      case CN:
        type = 1;
        break;
      case EN:
        type = 2;
        break;
    }
    symbolBoardView.clickTab(type);
    symbolBoardView.setOnSymbolClick(this::commitSymbol);

    ImageView imgUp = skbContainer.findViewById(R.id.imgUp);
    // The up and down arrows page the symbol board backward and forward.
    imgUp.setOnClickListener((View v) -> scrollSymbolsUp(symbolBoardView, v));

    ImageView imgDown = skbContainer.findViewById(R.id.imgDown);
    imgDown.setOnClickListener((View v) -> scrollSymbolsDown(symbolBoardView, v));
  }

  /**
   * Takes the clicked view only to match the listener's signature; it is not used.
   */
  private static void scrollSymbolsDown(SymbolBoardView symbolBoardView, View v) {
    symbolBoardView.nextPage();
  }

  private static void scrollSymbolsUp(SymbolBoardView symbolBoardView, View v) {
    symbolBoardView.previousPage();
  }

  /**
   * Adapter for the Kotlin symbol-click callback; the tapped symbol is committed as is.
   */
  private Unit commitSymbol(String s) {
    IMEService.this.commitString(s);
    return null;
  }

  /**
   * 处理顶部状态键盘切换
   *
   * @param keyText 按键标签
   * @param isPopup isPopup
   * @return 是否已处理
   */
  private boolean handleFunctionKey(String keyText, boolean isPopup) {
    // Returns true when the key was consumed. NUM, EN, CN, FUHAO and BACK return true only while
    // the input view is shown; otherwise they fall through to the checks below, nothing matches,
    // false is returned, and onKeyClicked hands the key's text to handleKeyText.
    if (keyText.equals("KEY_RESET")) {
      this.resetToIdleState();
      return true;
    } else if (keyText.equals("KEY_NINE_KEY")) {
      this.resetToIdleState();
      if (this.isInputViewShown()) {
        if (IMEService.imeState == ImeState.STATE_INPUT) {
          this.resetToIdleState();
        }
        // Keeps the previous input mode but forces the T9 layout; KEY_FULL_KEY does the same with
        // QWERTY.
        inputModeController.switchMode(inputModeController.previousMode, InputModeSwitcher.KeyboardType.T9);
        candidatesContainer.toggleToolSelected();
      }
      return true;
    } else if (keyText.equals("KEY_FULL_KEY")) {
      this.resetToIdleState();
      if (this.isInputViewShown()) {
        if (IMEService.imeState == ImeState.STATE_INPUT) {
          this.resetToIdleState();
        }
        inputModeController.switchMode(inputModeController.previousMode, InputModeSwitcher.KeyboardType.QWERTY);
        candidatesContainer.toggleToolSelected();
      }
      return true;
    } else if (keyText.equals("KEY_CAPS")) {
      if (isInputViewShown()) {
        if (IMEService.imeState == ImeState.STATE_INPUT || IMEService.imeState == ImeState.STATE_PREDICT) {
          this.resetToIdleState();
        }

        // Shift is toggled and then the same mode and layout are applied again, so the switcher
        // rebuilds the keyboard with the new shift state.
        inputModeController.toggleShift();
        inputModeController.switchMode(inputModeController.currentMode, inputModeController.keyboardType);
      }
      return true;
    } else if (keyText.equals("KEY_NUM")) {
      if (this.isInputViewShown()) {
        if (IMEService.imeState == ImeState.STATE_INPUT || IMEService.imeState == ImeState.STATE_PREDICT) {
          this.resetToIdleState();
        }

        // Switches to numbers but keeps the current T9 or QWERTY layout; KEY_EN below does the
        // same for English.
        inputModeController.switchMode(InputModeSwitcher.InputMode.NUM, inputModeController.keyboardType);
        return true;
      }

    } else if (keyText.equals("KEY_EN")) {
      if (this.isInputViewShown()) {
        if (IMEService.imeState == ImeState.STATE_INPUT || IMEService.imeState == ImeState.STATE_PREDICT) {
          this.resetToIdleState();
        }
        inputModeController.switchMode(InputModeSwitcher.InputMode.EN, inputModeController.keyboardType);
        return true;
      }
    } else if (keyText.equals("KEY_CN")) {

      if (this.isInputViewShown()) {
        // Unlike NUM, EN and FUHAO, this key resets only from STATE_INPUT, so a list of
        // predictions is not cleared first.
        if (IMEService.imeState == ImeState.STATE_INPUT) {
          this.resetToIdleState();
        }

        inputModeController.switchMode(InputModeSwitcher.InputMode.CN, inputModeController.keyboardType);
        return true;
      }
    } else if (keyText.equals("KEY_FUHAO")) {
      if (this.isInputViewShown()) {
        Logger.logError("IMEService", "imeState is " + IMEService.imeState);
        if (IMEService.imeState == ImeState.STATE_INPUT || IMEService.imeState == ImeState.STATE_PREDICT) {
          this.resetToIdleState();
        }
        // The symbol mode is switched with a null keyboard type.
        inputModeController.switchMode(InputModeSwitcher.InputMode.SYM, null);
        return true;
      }
    } else if (keyText.equals("KEY_BACK")) {
      if (this.isInputViewShown()) {
        if (IMEService.imeState == ImeState.STATE_INPUT) {
          this.resetToIdleState();
        }
        // Returns to the mode used before the current one, keeping the layout.
        inputModeController.switchMode(inputModeController.previousMode, inputModeController.keyboardType);
        return true;
      }
    }

    // In idle, delete is sent to the editor. In input or composing, the last spelling character is
    // removed and chooseAndUpdate(-1) redraws the candidates. In predict, the predictions are
    // dropped. In the app-completion state the key is consumed with no effect.
    if (keyText.equals("KEY_DEL")) {
      if (IMEService.imeState == ImeState.STATE_IDLE) {
        this.sendKeyCode(KeyEvent.KEYCODE_DEL);
      } else if (IMEService.imeState == ImeState.STATE_INPUT || IMEService.imeState == ImeState.STATE_COMPOSING) {
        pinyinDecoder.deleteChar();
        chooseAndUpdate(-1, "key delete");
      } else if (IMEService.imeState == ImeState.STATE_PREDICT) {
        this.resetToIdleState();
      }

      return true;
    } else if (keyText.equals("KEY_ENTER")) {
      Logger.logError("IMEService", "Enter Key Event imeState is " + IMEService.imeState);
      // onKeyClicked always passes true, so this early return runs only for other callers.
      if (!isPopup) {
        return true;
      }
      if (IMEService.imeState == ImeState.STATE_INPUT) {
        // When isEnabled is true, the raw typed letters are committed with no newline. Otherwise
        // the highlighted candidate is committed and then a newline is sent.
        if (this.inputModeController.isEnabled()) {
          commitString(pinyinDecoder.getOriginalText().toString());
        } else {
          commitString(pinyinDecoder.getCandidateText(candidatesContainer.getActiveCandidatePos()));
          sendKeyChar('\n');
        }

        this.resetToIdleState();
      } else if (IMEService.imeState == ImeState.STATE_PREDICT) {
        sendKeyChar('\n');
        this.resetToIdleState();
      } else if (IMEService.imeState == ImeState.STATE_COMPOSING) {

        // The highlighted candidate is used when isEnabled is false and the spelling is not yet a
        // complete pinyin; otherwise the composing string is committed. Both paths then send a
        // newline.
        if (!inputModeController.isEnabled() && !pinyinDecoder.isPinyinComplete()) {
          commitString(pinyinDecoder.getCandidateText(candidatesContainer.getActiveCandidatePos()));
        } else {
          commitString(pinyinDecoder.getComposingStr());
        }

        sendKeyChar('\n');
        this.resetToIdleState();
      } else {
        // Idle and app-completion states send only a newline and keep their state.
        sendKeyChar('\n');

      }
      return true;
    } else if (keyText.equals("KEY_SPACE")) {
      // Space is sent only for popup calls; otherwise the key is still reported as consumed.
      if (isPopup) {
        sendKeyChar(' ');
        return true;
      }
      return true;
    }

    return false;
  }

  /**
   * 发送键值对
   *
   * @param keyCode keyCode
   */
  private void sendKeyCode(int keyCode) {
    // With a helper installed, the key code is ignored and deleteText is called; the only callers
    // pass KEYCODE_DEL.
    if (inputCallback != null) {
      inputCallback.deleteText();
      return;
    }

    InputConnection ic = getCurrentInputConnection();
    if (ic == null) return;
    // A down event followed by an up event makes one full key press for the editor.
    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
  }

  /**
   * 处理普通按键文本
   *
   * @param keyText 按键文本
   * @param upperKeyText 大写文本
   */
  private void handleKeyText(String keyText, String upperKeyText) {
    // Views that are not a KeyButton reach here with an empty keyText and are ignored.
    if (keyText == null || keyText.isEmpty()) return;

    char keyChar = keyText.charAt(0);

    Logger.logError("IMEService", "keyChar is " + keyChar);
    // English mode commits only the first character of the key label; for example, the label "Ab"
    // commits "A".
    if (this.inputModeController.isEnglish()) {
      // 英文模式直接提交字符
      commitString(String.valueOf(keyChar));
      return;
    }

    // 处理字母
    char tempKeyChar = keyText.toLowerCase().charAt(0);
    // Letters are matched in lower case and always go to the pinyin handlers; their boolean result
    // is not used here.
    if ((tempKeyChar >= 'a') && (tempKeyChar <= 'z')) {
      processPinyin(keyText, upperKeyText);
    } else if ((tempKeyChar >= '0') && (tempKeyChar <= '9')) {
      // Digits other than 0 and 1, or 0 and 1 that no handler took, are committed only in NUM and
      // CN modes; in other modes the digit is dropped.
      InputModeSwitcher.InputMode inputMode = this.inputModeController.currentMode;
      // 数字键：数字模式直接提交，中文模式下 0、1 作为拼音处理
      // In Chinese mode, 0 and 1 join a spelling that takes them; other digits, and 0 and 1
      // where no spelling takes them, are committed directly, as in number mode.
      if (inputMode == InputModeSwitcher.InputMode.CN && (keyChar == '0' || keyChar == '1')
          && processPinyin(keyText, upperKeyText)) {
        return;
      }
      if (inputMode == InputModeSwitcher.InputMode.NUM || inputMode == InputModeSwitcher.InputMode.CN) {
        // The pending candidate is committed before the digit, so the digit follows it in the editor.
        if (IMEService.imeState == ImeState.STATE_INPUT) {
          // The highlighted candidate is committed first, so the digit lands after it in the
          // editor.
          chooseCandidate(-1);
        }
        commitString(String.valueOf(keyChar));
      }

    } else {
      // A spelling in progress is committed as its highlighted candidate before the key's text is
      // added.
      if (IMEService.imeState == ImeState.STATE_INPUT) {
        chooseCandidate(-1);
      }

      // 其他字符直接提交
      if (keyChar != '\0') {
        // Commits the whole label, unlike the English branch, which commits only its first
        // character.
        commitString(keyText);
      }
    }
  }

  /**
   * Both labels must be non-empty, since charAt(0) is read from each. The result tells
   * handleKeyText whether the key was consumed.
   */
  private boolean processPinyin(String keyText, String upperKeyText) {
    char keyChar = keyText.toLowerCase().charAt(0);
    char upperKeyChar = upperKeyText.toUpperCase().charAt(0);
    Logger.logWarning("IMEService", "processPinyin imeState is " + IMEService.imeState + " , keyText is " + keyText + " , upperText is " + upperKeyText + " , keyChar is " + keyChar);
    // The app-completion state is treated as idle: the state is set to idle before the key is
    // handled, so the completions are dropped.
    if (IMEService.imeState == ImeState.STATE_IDLE || IMEService.imeState == ImeState.STATE_APP_COMPLETION) {
      IMEService.imeState = ImeState.STATE_IDLE;
      return this.processIdle(keyChar, upperKeyChar);
    } else if (IMEService.imeState == ImeState.STATE_INPUT) {
      return this.processInput(keyChar, upperKeyChar);
    } else if (IMEService.imeState == ImeState.STATE_PREDICT) {
      return this.processPredict(keyChar, upperKeyChar);
    } else if (IMEService.imeState == ImeState.STATE_COMPOSING) {
      return this.processComposing(keyChar, upperKeyChar);
    }
    // Reached for no state in the enum; false lets handleKeyText commit the key itself.
    return false;
  }

  /**
   * 处理过渡状态的输入
   *
   * @param keyChar keyChar
   * @param upperKeyChar upperKeyChar
   */
  private boolean processComposing(char keyChar, char upperKeyChar) {
    // In the composing state, processSurfaceChange also accepts digits and space, and it reports
    // every key as handled.
    Logger.logError("IMEService", "processStateEditComposing ,keyChar is " + keyChar);
    return processSurfaceChange(keyChar, upperKeyChar);
  }

  /**
   * 处理待命状态拼写
   *
   * @param keyChar keyChar
   * @param upperKeyChar upperKeyChar
   */
  private boolean processIdle(char keyChar, char upperKeyChar) {
    // Only letters start a spelling; '0' or '1' in idle returns false, and the digit is then
    // committed directly. The first addChar argument is false here, because the state is idle.
    if ((keyChar >= 'a') && (keyChar <= 'z')) {
      pinyinDecoder.addChar(
          (IMEService.imeState == ImeState.STATE_INPUT),
          keyChar,
          upperKeyChar,
          true);
      chooseAndUpdate(-1, "processStateIdle");
      return true;
    }
    return false;
  }

  /**
   * 处理输入拼写
   *
   * @param keyChar keyChar
   * @param upperKeyChar upperKeyChar
   */
  private boolean processInput(char keyChar, char upperKeyChar) {
    Logger.logError("IMEService", "processStateInput ,keyChar is " + keyChar);
    // 小写字母，或分隔符 ' 且前一个字符不是分隔符
    if (((keyChar >= 'a') && (keyChar <= 'z'))
        || (keyChar == '\''
        && (!pinyinDecoder.lastCharIsSeparator()))) {
      return this.processSurfaceChange(keyChar, upperKeyChar);
    } else if (keyChar == ',' || keyChar == '.') {
      // 符号处理
      String str = pinyinDecoder.getCandidateText(candidatesContainer.getActiveCandidatePos());
      commitPunctuation(str, keyChar, true, ImeState.STATE_IDLE);
      return true;
    }
    return false;
  }

  /**
   * 预测状态
   *
   * @param keyChar keyChar
   * @param upperKeyChar upperKeyChar
   */
  private boolean processPredict(char keyChar, char upperKeyChar) {
    Logger.logError("IMEService", "processStatePredict ,keyChar is " + keyChar);
    if (keyChar >= 'a' && keyChar <= 'z') {
      // The state moves to input before addChar, so here the decoder gets true as its first
      // argument, unlike the idle path.
      this.enterInputState();

      pinyinDecoder.addChar(
          IMEService.imeState == ImeState.STATE_INPUT,
          keyChar,
          upperKeyChar,
          true);
      chooseAndUpdate(-1, "processStatePredict");
    } else if (keyChar == ',' || keyChar == '.') {
      // 符号处理
      commitPunctuation("", keyChar, true,
          ImeState.STATE_IDLE);
    } // 其他按键抛弃
    // Returns true even for keys it ignores, so handleKeyText treats them as handled and does not
    // commit them.
    return true;
  }


  /**
   * 拼写改变
   *
   * @param keyChar keyChar
   * @param upperKeyChar upperKeyChar
   */
  private boolean processSurfaceChange(char keyChar, char upperKeyChar) {
    // While the decoder is busy the key is dropped but reported as handled.
    if (pinyinDecoder.isBusy()) {
      return true;
    }

    // Accepts letters and an apostrophe that does not follow another separator; digits and space
    // are accepted only in the composing state. Any other key is ignored but still returns true.
    if (keyChar >= 'a' && keyChar <= 'z' ||
        keyChar == '\'' && !pinyinDecoder.lastCharIsSeparator() ||
        (keyChar >= '0' && keyChar <= '9' || keyChar == ' ') && ImeState.STATE_COMPOSING == IMEService.imeState) {
      pinyinDecoder.addChar((IMEService.imeState == ImeState.STATE_INPUT), keyChar, upperKeyChar, false);
      chooseAndUpdate(-1, "processSurfaceChange");
    }

    return true;
  }


  /**
   * 处理按键点击
   *
   * @param view 被点击的按键
   */
  public void onKeyClicked(View view) {
    // The view's tag names a function key, such as "KEY_DEL", and a content description of
    // "KeyBoard_Function" marks it. The content description must be non-null, because equals is
    // called on it.
    if (view == null) return;
    String keyTag = (String) view.getTag();
    String keyText = "";
    String upperText = "";
    if (view instanceof KeyButton) {
      keyText = ((KeyButton) view).getText().toString();
      upperText = ((KeyButton) view).getUpperText();
    }
    String keyDesc = (String) view.getContentDescription();
    Log.d("IMEService", "keyTag is " + keyTag + " , keyText is " + keyText + " , keyDesc is " + keyDesc);
    if (keyDesc.equals("KeyBoard_Function")) {
      // A function key that handleFunctionKey does not consume falls through and is handled as
      // text with its label.
      if (handleFunctionKey(keyTag, true)) {
        return;
      }
    }

    // 处理普通字母输入
    this.handleKeyText(keyText, upperText);
  }

  /**
   * 切换到中文
   */
  @Override
  public void onDispose() {
    // Called back by MomentDisposeView; it always switches to Chinese on the QWERTY layout.
    inputModeController.switchMode(InputModeSwitcher.InputMode.CN, InputModeSwitcher.KeyboardType.QWERTY);
  }

  /**
   * 打开网站
   *
   * @param url url
   */
  public void openUrl(String url) {
    // Needs the doc panel from onCreateInputView.
    docPanel.setWebViewUrl(url);
  }

  /**
   * 候选请求更新
   */
  @Override
  public void onRefreshPinyin() {
    // Called by pinyinDecoder through CandidateList.Listener to redraw the spelling row in the key
    // container.
    skbContainer.refreshPinyin();
  }

  /**
   * 候选选中
   */
  @Override
  public void onPyChoose() {
    // for pinyin
    this.chooseAndUpdate(-1, "onPyChoose");
  }

  /**
   * 表情点击
   *
   * @param emojicon emojicon
   */
  @Override
  public void onEmojiconClicked(Emojicon emojicon) {
    // A null emoji is ignored; otherwise its text is committed like any other string.
    if (emojicon == null) return;
    commitString(emojicon.getEmoji());
  }

  public void updateSurface(String s) {
    // Replaces the decoder's spelling without redrawing anything; a later chooseAndUpdate or
    // refresh shows the change.
    pinyinDecoder.setSurface(s);
  }

  /**
   * Called from most lifecycle callbacks and key paths. It checks skbContainer, composingView and
   * (in resetCandidates) candidatesContainer for null, so it can run before the views exist.
   */
  public void resetToIdleState() {
    Logger.logError("IMEService", "resetToIdleState imeState is " + imeState);
    imeState = ImeState.STATE_IDLE;
    // 重置解码状态
    pinyinDecoder.reset();
    //需要清空 拼写 候选词
    pinyinDecoder.clearCandidates();
    if (skbContainer != null) {
      skbContainer.refreshPinyin();
    }

    if (composingView != null) composingView.reset();

    // 强制隐藏候选列表
    this.resetCandidates();
  }

  /**
   * The reverse of hideInputView's first branch: it shows the parent that holds the candidate bar.
   */
  public void showCandidateWindow() {
    if (candidatesContainer == null) return;
    View parent = (View) candidatesContainer.getParent();
    if (parent == null) return;
    parent.setVisibility(View.VISIBLE);
  }

  public void showToast(CharSequence text) {
    DialogHelper.INSTANCE.showTimedToast(this, text);
  }

  /**
   * 设置预测列表
   *
   * @param predictList predictList
   */
  public void setPredictList(List<String> predictList) {
    // Replaces any queued texts, then tries to commit the first one. Example: ["a", "b"] commits
    // "a" if at least 300 ms have passed since the last attempt; "b" waits for the next
    // commitPendingText.
    if (!pendingTexts.isEmpty()) pendingTexts.clear();
    pendingTexts.addAll(predictList);

    commitPendingText();
  }

  public View getContainerView() {
    return inputContainer;
  }

  /**
   * 提交字符串
   *
   * @param keyText 字符
   */
  public void commitString(String keyText) {
    // Text goes to the helper if one is set, otherwise to the current InputConnection with the
    // cursor placed after it; with neither available, the text is dropped.
    if (inputCallback != null) {
      inputCallback.insertText(keyText);
    } else {
      InputConnection ic = getCurrentInputConnection();
      if (ic != null) {
        ic.commitText(keyText, 1);
      }
    }
    // After any commit the composing view is hidden until the next refresh shows it again.
    if (composingView != null) {
      composingView.setVisibility(View.INVISIBLE);
      composingView.invalidate();
    }
  }

  /**
   * Removes at most one view, and only when the topmost child is a PanelView, such as one added by
   * addSpecialView.
   */
  public void removeLastView() {
    View v = inputContainer.getChildAt(inputContainer.getChildCount() - 1);
    if (v instanceof PanelView) inputContainer.removeView(v);
  }

  /**
   * Every call moves lastPredictTime forward, even when throttled. Calls at t=1000 and t=1200 give
   * a gap of 200, so the second returns false and leaves the queue as it is. The first call ever
   * compares against 0 and passes.
   */
  private boolean commitPendingText() {
    // 300 毫秒内不重复提交
    long now = System.currentTimeMillis();
    long timeGap = now - lastPredictTime;
    lastPredictTime = now;
    if (timeGap < 300) return false;
    String str = pendingTexts.poll();
    if (str != null && !str.isEmpty()) {
      commitString(str);
      return true;
    }
    return false;
  }

  /**
   * Holds the time in milliseconds of the last commitPendingText call, whether or not that call
   * committed anything.
   */
  private long lastPredictTime = 0;

  /**
   * refreshSpan decides whether the composing view is shown with the decoder's current spelling or
   * hidden. Without a candidate bar the state is reset instead; resetCandidates returns early on a
   * null bar, so the two methods do not call each other in a loop.
   */
  private void refreshCandidates(boolean refreshSpan) {
    if (skbContainer != null) skbContainer.requestLayout();

    if (candidatesContainer == null) {
      resetToIdleState();
      return;
    }

    setCandidatesVisible(refreshSpan);
    candidatesContainer.showCandidates(pinyinDecoder, true);
    // The popup is measured now and placed later, when popupHandler runs.
    popupHandler.showPopup();
  }

  /**
   * Closes the composing popup and, if the candidate bar is shown, redraws it from the decoder,
   * which callers such as resetToIdleState have just cleared.
   */
  private void resetCandidates() {
    Logger.logDebug("IMEService", "Candidates window is to be reset");
    if (candidatesContainer == null) return;

    // Any exception while closing the popup is logged and ignored, so the reset still goes on.
    try {
      popupHandler.dismissPopup();
      composingPopup.dismiss();
    } catch (Exception e) {
      Logger.logError("IMEService", "Fail to show the PopupWindow.");
    }
    if (skbContainer != null && skbContainer.isShown()) skbContainer.setNeedsRefresh(false);
    if (candidatesContainer != null && candidatesContainer.isShown()) refreshCandidates(false);
  }

  /**
   * Like resetCandidates, but the candidate bar is not redrawn; it is used while the window is
   * about to hide.
   */
  private void hideCandidates() {
    Logger.logError("IMEService", "Candidates window is to be dismissed");
    if (candidatesContainer == null) return;

    try {
      popupHandler.dismissPopup();
      composingPopup.dismiss();
    } catch (Exception e) {
      Logger.logError("IMEService", "Fail to show the PopupWindow.");
    }
    if (skbContainer != null && skbContainer.isShown()) skbContainer.setNeedsRefresh(false);
  }

  private void setCandidatesVisible(boolean visible) {
    // composingView comes from onCreateCandidatesView and is not null-checked here.
    if (!visible)
      composingView.setVisibility(View.INVISIBLE);
    else {
      composingView.setDecodingInfo(pinyinDecoder, imeState);
      composingView.setVisibility(View.VISIBLE);
    }

  }

  /**
   * With the selection finished, the spelling row is redrawn; otherwise the row shows the spell
   * checker's candidates, which are the alternative spellings in T9 mode.
   */
  private void refreshCandidateData() {
    if (skbContainer == null) return;

    if (pinyinDecoder.selectionFinished()) {
      skbContainer.refreshPinyin();
    } else {
      skbContainer.setPyRecyclerViewData(spellChecker.getCandidates());
    }
  }

  private void enterInputState() {
    IMEService.imeState = ImeState.STATE_INPUT;
    // Entering input shows the composing view and the candidate list at once.
    refreshCandidates(true);
  }

  private void enterComposing(boolean refreshSpan) {
    IMEService.imeState = ImeState.STATE_COMPOSING;

    // With refreshSpan false only the state changes; with true, a visible key container is also
    // marked as needing a refresh.
    if (!refreshSpan) return;
    if (skbContainer != null && skbContainer.isShown()) skbContainer.setNeedsRefresh(true);
  }

  /**
   * Selecting Candidate or update pinyin at chineseInput
   *
   * @param candId 候选序号
   * @param from 调用来源
   */
  private void chooseAndUpdate(int candId, String from) {

    Logger.logError("IMEService", "************----------- chooseAndUpdate isChineseState " + inputModeController.isChinese() + " , imeState is " + IMEService.imeState + " , tag is " + from + " , mSurface is " + pinyinDecoder.getSurface());
    // Outside Chinese mode there is no composing step: the decoder's candidate, if any, is
    // committed and the state is reset.
    if (!inputModeController.isChinese()) {
      String resultStr = pinyinDecoder.getCandidate(candId);
      if (null != resultStr) commitString(resultStr);

      // 恢复输入法状态
      resetToIdleState();
      return;
    }

    // below are 中文输入法
    if (IMEService.imeState == ImeState.STATE_PREDICT) {
      // Callers pass -1 after changing the spelling and a real index when the user picks a
      // candidate; in predict, the index refers to the prediction list.
      pinyinDecoder.choosePredictCandidate(candId);
    } else {
      pinyinDecoder.chooseDecodingCandidate(candId);
    }

    refreshCandidateData();

    Logger.logError("IMEService", "chooseAndUpdate , mDecInfo.selectionFinished() is " + pinyinDecoder.selectionFinished() + ", candId is " + candId + " , imeState is " + IMEService.imeState + " , getComposingStr is " + pinyinDecoder.getComposingStr() + " , mSurface is " + pinyinDecoder.getSurface());

    // An empty composing string skips every branch and ends at resetToIdleState below.
    if (pinyinDecoder.getComposingStr().length() > 0) {
      String resultStr = pinyinDecoder.getResultStr();
      Logger.logError("IMEService", "candId is " + candId + " , resultStr is " + resultStr + " , mDecInfo.canDoPrediction  is " + pinyinDecoder.canDoPrediction());

      // A picked candidate that allows prediction is committed, and the service moves to
      // STATE_PREDICT.
      if (candId >= 0 && pinyinDecoder.canDoPrediction()) {
        pinyinDecoder.clearCandidates();
        commitString(resultStr);

        IMEService.imeState = ImeState.STATE_PREDICT;

        if (null != skbContainer && skbContainer.isShown()) skbContainer.setNeedsRefresh(false);

        Logger.logError("IMEService", "preparePredicts Settings.getPrediction() is " + PredictionSettings.isPredictionEnabled());
        // With prediction turned off the prediction list is cleared; otherwise the decoder
        // prepares predictions from the editor text that EditorTextHelper returns.
        if (!PredictionSettings.isPredictionEnabled()) {
          pinyinDecoder.clearPredicts();
        } else {
          // 提交后进行联想
          CharSequence purePinyinCand = EditorTextHelper.getText(this, 3, 0);
          pinyinDecoder.preparePredicts(purePinyinCand);
        }

        Logger.logError("IMEService", "preparePredicts mDecInfo.mCandidatesList.size() is " + pinyinDecoder.candidates.size());
        // With predictions available they are shown and the state stays in predict; with none, the
        // code falls through to the reset.
        if (pinyinDecoder.candidates.size() > 0) {
          refreshCandidates(false);
          return;
        }
      } else {
        // From idle, a non-zero fixed length goes to input with a candidate list, while zero goes
        // to composing. From other states the code moves to composing only once the selection is
        // finished.
        if (IMEService.imeState == ImeState.STATE_IDLE) {
          if (pinyinDecoder.getFixedLength() != 0) {
            this.enterInputState();
          } else {
            this.enterComposing(true);
          }
        } else {
          if (pinyinDecoder.selectionFinished()) {
            this.enterComposing(true);
          }
        }
        refreshCandidates(true);
        return;
      }
    }

    // Reached when the composing string is empty or a commit left no predictions to show.
    resetToIdleState();
  }

  /**
   * A Handler that is also its own Runnable. showPopup measures and posts it, run shows or moves
   * the popup, and dismissPopup closes the popup and removes any run still queued.
   */
  private class ComposingPopupHandler extends Handler implements Runnable {

    /**
     * Reused buffer for the candidate bar's position in the window.
     */
    private final int[] location = new int[2];

    void dismissPopup() {
      if (composingPopup.isShowing())
        composingPopup.dismiss();
      removeCallbacks(this);
    }

    void showPopup() {
      composingView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      composingPopup.setWidth(composingView.getMeasuredWidth());
      composingPopup.setHeight(composingView.getMeasuredHeight());
      // Placement is deferred to the handler's queue rather than done inside the refresh call.
      post(this);
    }

    public void run() {
      if (composingPopup == null) return;

      // The popup sits directly above the candidate bar: for a bar top at y=900 and a popup height
      // of 60, it is shown at y=840. Later calls move it with update instead of showing it again.
      candidatesContainer.getLocationInWindow(location);
      if (!composingPopup.isShowing())
        composingPopup.showAtLocation(candidatesContainer, Gravity.TOP | Gravity.FILL_HORIZONTAL, location[0], location[1] - composingPopup.getHeight());
      else
        composingPopup.update(location[0], location[1] - composingPopup.getHeight(), composingPopup.getWidth(), composingPopup.getHeight());
    }
  }

  /**
   * 候选区滑动手势监听
   */
  public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Event time of the current gesture's ACTION_DOWN; onScroll measures the average velocity from
     * it.
     */
    private long downTime;
    private long lastEventTime;
    /**
     * Smallest average speeds, in px/ms, seen in the current gesture; onDown resets them.
     */
    private float minAbsX = Float.MAX_VALUE;
    private float minAbsY = Float.MAX_VALUE;
    /**
     * Set when the gesture reverses direction or moves too slowly; after that, onScroll ignores
     * the rest of the gesture.
     */
    private boolean directionLocked;

    /**
     * Set once a swipe direction is recognised; the rest of the gesture is then reported as
     * consumed.
     */
    private boolean swiped;
    private boolean triggerActions;

    public SwipeGestureListener(boolean triggerActions) {
      this.triggerActions = triggerActions;
    }

    /**
     * 处理左右滑动手势
     *
     * @param action action
     */
    public void performSwipeAction(int action) {
      // Only START and END page the candidate bar; TOP and BOTTOM are recognised but have no
      // action.
      if (action == Gravity.NO_GRAVITY) return;

      if (action == Gravity.START || action == Gravity.END) {
        // A hidden candidate bar is not paged.
        if (!candidatesContainer.isShown()) return;

        // START means the finger moved right to left, which pages forward; END pages backward.
        if (action == Gravity.START) {
          // right to left, next page
          candidatesContainer.pageForward(true, true);
        } else {
          candidatesContainer.pageBackward(true, true);
        }
      }
    }

    @Override
    public boolean onDown(MotionEvent e) {
      // Clears the per-gesture state. It returns false, so a plain tap is not claimed by the
      // detector.
      minAbsX = Integer.MAX_VALUE;
      minAbsY = Integer.MAX_VALUE;
      downTime = lastEventTime = e.getEventTime();
      directionLocked = swiped = false;
      return false;
    }

    /**
     * 一次完整的拖动动作，在手指离开屏幕时会有直接的速度信息
     *
     * @param e1        e1
     * @param e2        e2
     * @param velocityX velocityX
     * @param velocityY velocityY
     * @return •
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Claims the fling only if onScroll already recognised a swipe in this gesture.
      return swiped;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (directionLocked) return false;
      if (swiped) return true;

      // Dead zone: until the finger has moved at least 60 px horizontally or 40 px vertically from
      // the down point, nothing is decided.
      if (Math.abs(e1.getX() - e2.getX()) < (50 + 10) && Math.abs(e1.getY() - e2.getY()) < 40)
        return false;

      long eventTime = e2.getEventTime();
      long downInterval = eventTime - downTime;
      long lastInterval = eventTime - lastEventTime;

      // Clamps the time spans to 1 ms so the divisions below never divide by zero.
      if (0 == downInterval) downInterval = 1;
      if (0 == lastInterval) lastInterval = 1;

      // Average velocity since the down event, in px/ms along each axis.
      float vX = (e2.getX() - e1.getX()) / downInterval;
      float vY = (e2.getY() - e1.getY()) / downInterval;

      // Each product is positive when the latest step moves the same way as the whole gesture.
      // degree lies between -1 and 1. Example: newVx=2 and newVy=-0.1 give 1.9/2.1≈0.9, which
      // passes; newVx=1 and newVy=-1 give 0, which locks.
      float newVx = -distanceX / lastInterval * vX;
      float newVy = -distanceY / lastInterval * vY;

      float degree = (newVx + newVy) / (Math.abs(newVx) + Math.abs(newVy));
      double minDirectionRatio = 0.8;
      if (degree < minDirectionRatio) {
        directionLocked = true;
        return false;
      }

      float absVx = Math.abs(vX);
      float absVy = Math.abs(vY);
      if (absVx < minAbsX) minAbsX = absVx;
      if (absVy < minAbsY) minAbsY = absVy;
      // A gesture that is slow on both axes (below 0.3 and 0.2 px/ms) is locked as not being a
      // swipe.
      if (minAbsX < 0.3F && minAbsY < 0.2F) {
        directionLocked = true;
        return false;
      }
      int action = Gravity.NO_GRAVITY;
      // A horizontal swipe needs |vX| > 0.7 with |vY| < 0.45, and a vertical one needs |vY| > 0.45
      // with |vX| < 0.7. Example: 140 px right and 20 px down in 100 ms give vX=1.4 and vY=0.2, so
      // END.
      if (vX > 0.7F && (absVy < 0.45F)) {
        action = Gravity.END;
        if (triggerActions) performSwipeAction(action);
        swiped = true;
      } else if (vX < -0.7F && (absVy < 0.45F)) {
        action = Gravity.START;
        if (triggerActions) performSwipeAction(action);
        swiped = true;
      } else if (vY > 0.45F && (absVx < 0.7F)) {
        action = Gravity.BOTTOM;
        if (triggerActions) performSwipeAction(action);
        swiped = true;
      } else if (vY < -0.45F && (absVx < 0.7F)) {
        action = Gravity.TOP;
        if (triggerActions) performSwipeAction(action);
        swiped = true;
      }
      // Stored so the next onScroll measures its latest step from this event.
      lastEventTime = eventTime;
      return swiped;
    }
  }
}
