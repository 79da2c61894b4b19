/*
 * Shows the current clipboard text inside a keyboard panel and lets the user paste it, open a
 * course page, clear the clipboard or dismiss the panel. The constructor inflates the layout and
 * starts a course query on the presenter. attach wires the buttons and a ClipboardWatcher whose
 * callback redraws the clipboard area through showClipText; only for a signed-in user does it also
 * start the presenter's permission, user, sign and reward requests. onDetachedFromWindow stops the
 * watcher, clears the presenter and resets bound, so a later attach rebuilds everything. The paste
 * button hands the shown text to a popup whose choice PasteOptionListener applies.
 */
package com.zs0760.ime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zs0760.ime.App;
import com.zs0760.ime.IMEService;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.helper.model.CourseContentInfo;

import app.ui.binding.MomentDisposeBinding;
import app.ui.binding.MomentTipsBinding;
import app.handler.ClipboardWatcher;
import app.handler.DialogHelper;
import app.ime.support.RewardMessageHelper;
import app.dialog.DisplayUtils;
import app.dialog.Logger;
import viewmodel.MomentDisposeModel;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class MomentDisposeView extends LinearLayout {

    public static final Companion Companion = new Companion(null);

    private IMEService imeService;
    private DisposeListener listener;
    /**
     * Set only after attach completes with a signed-in user; while it is false, every attach call
     * redoes the whole wiring.
     */
    private boolean bound;

    private MomentDisposeBinding binding;
    private MomentDisposeModel presenter;
    private RewardMessageHelper rewardChecker;
    /**
     * Kept so that detach and the clear button reach the watcher created by the latest attach.
     */
    private ClipboardWatcher clipboardWatcher;

    public MomentDisposeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public MomentDisposeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        binding = MomentDisposeBinding.inflate(LayoutInflater.from(context), this, true);
        presenter = new MomentDisposeModel();
        // Course content is requested at construction, before attach, so showCourse can read it
        // later; until it arrives, the course buttons do nothing.
        presenter.queryFoldingCourse();
    }

    /**
     * These static accessors let the helper classes in this package reach the private presenter
     * and showClipText.
     */
    public static final MomentDisposeModel getPresenter(MomentDisposeView view) {
        return view.presenter;
    }

    public static final void showClipText(MomentDisposeView view, CharSequence charSequence) {
        view.showClipText(charSequence);
    }

    private View getEmptyView() {
        MomentTipsBinding content = MomentTipsBinding.inflate(LayoutInflater.from(getContext()));

        // The help link in the empty state opens the same course page as the course button.
        content.tvHelp.setOnClickListener(this::onEmptyViewClick);
        return content.getRoot();
    }

    private void onEmptyViewClick(View view) {
        showCourse();
    }

    public void attach(IMEService imeService, DisposeListener listener) {
        if (bound) {
            return;
        }
        this.imeService = imeService;
        this.listener = listener;
        binding.tvKeypad.setOnClickListener(this::onDisposeClick);
        binding.tvPaste.setOnClickListener(this::onPasteClick);
        binding.tvCourse.setOnClickListener(this::onCourseClick);
        binding.tvClear.setOnClickListener(this::onClearClick);

        Context context = getContext();
        if (clipboardWatcher != null) {
            // attach runs again while no user is signed in; the earlier watcher stops first
            clipboardWatcher.removeListener();
        }
        ClipboardWatcher clipboard = new ClipboardWatcher(context, new ClipTextRef(this));
        clipboard.addListener();
        clipboardWatcher = clipboard;
        clipboard.notifyContentChanged();
        rewardChecker = new RewardMessageHelper(imeService);

        AuthResult authResult = App.Companion.getInstance().getAuthResult();
        // Without a signed-in user none of these requests run and bound stays false, so the next
        // attach repeats the setup.
        if (authResult != null && authResult.getUser() != null) {
            presenter.fetchFoldingPermission();
            presenter.refreshUserInfo();
            // Uses the default value of the flag
            presenter.fetchPublicSign(false);

            if (rewardChecker != null) {
                presenter.fetchSuggestReward(new CheckRewardRef(rewardChecker));
            }
            bound = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ClipboardWatcher clipboard = clipboardWatcher;
        if (clipboard != null) {
            clipboard.removeListener();
        }
        // Resetting bound lets attach rebuild listeners and requests when the view returns to a
        // window.
        bound = false;
        presenter.clear();
    }

    private void onDisposeClick(View view) {
        // The click handler is installed in attach together with listener, so listener is already
        // set whenever this runs.
        listener.onDispose();
    }

    private void onPasteClick(View view) {
        pasteFirstChild();
    }

    private void onCourseClick(View view) {
        showCourse();
    }

    private void onClearClick(View view) {
        ClipboardWatcher clipboard = clipboardWatcher;
        if (clipboard != null) {
            clipboard.clearClip();
        }
    }

    private void pasteFirstChild() {
        // Only a TextView child carries clipboard text; any other child, or none, leads to a toast
        // asking the user to copy some text first.
        View child = binding.flConversation.getChildAt(0);
        if (!(child instanceof TextView)) {
            IMEService service = imeService;
            if (service != null) {
                service.showToast("请先复制一条文本");
            }
            return;
        }
        // Surrounding whitespace is dropped, e.g. "  hi\n" becomes "hi".
        String text = StringsKt.trim(((TextView) child).getText()).toString();
        showPasteDialog(text);
    }

    private void showPasteDialog(String content) {
        IMEService service = imeService;
        if (service == null) {
            return;
        }
        // The popup reports the tapped option to PasteOptionListener, which commits the possibly
        // altered text through the service.
        DialogHelper.INSTANCE.showAboveInputPopup(service, new PasteOptionListener(content, this, service));
    }

    private void showClipText(CharSequence charSequence) {
        Logger.logError("MomentDisposeView", "showClipText charSequence is " + charSequence);
        View view;
        // An empty clip shows the help view instead of a text bubble; charSequence must not be
        // null, since length() is called on it.
        if (charSequence.length() == 0) {
            view = getEmptyView();
        } else {
            TextView textView = new TextView(getContext());
            // Converts 12dp to pixels for the screen density, e.g. 36px at density 3.0.
            int padding = DisplayUtils.instance.dpToPx(getContext(), 12.0f);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(charSequence);
            view = textView;
            textView.setBackgroundResource(R.drawable.bg_clipboard_item);
        }
        // The area holds a single child, which pasteFirstChild reads back as child 0.
        binding.flConversation.removeAllViews();
        binding.flConversation.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showCourse() {
        String html;
        CourseContentInfo content = presenter.getCourseContent();
        if (content != null) {
            html = content.getHtml();
        } else {
            html = null;
        }
        // Nothing opens if course content has not arrived, has no html, or if attach has not yet
        // supplied the service.
        if (html != null) {
            IMEService service = imeService;
            if (service != null) {
                service.addSpecialView(2, MapsKt.mapOf(TuplesKt.to("course_content", html)));
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public interface DisposeListener {
        void onDispose();
    }
}
