/*
 * Guides the user through enabling this app's input method and making it the default, then closes
 * itself. onResume checks the enabled state and, once enabled, the default state; a broadcast
 * receiver reruns the default check on input-method changes, and returning from input-method
 * settings auto-taps the choose button. Each stage is reported to the view model as a numbered
 * action step. Delayed work goes through one lazily created main-thread Handler whose callbacks
 * are cleared in onDestroy.
 */
package com.zs0760.ime.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.zs0760.ime.R;

import app.broadcast.ImeChangeReceiver;
import app.util.LaunchUtils;
import app.ui.binding.InputSettingBinding;
import app.dialog.BgStartPermissionUtil;
import app.dialog.DialogHelper;
import app.dialog.InputMethodUtils;
import app.dialog.MessageUtils;
import viewmodel.InputSettingViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class InputSettingActivity
        extends AppCompatActivity {
    public static final Companion Companion = new Companion();
    private InputSettingBinding binding;
    private ImeChangeReceiver receiver;
    /**
     * Created on the first getMainHandler call; holding one handler lets onDestroy cancel every
     * pending delayed finish or auto-click at once.
     */
    private final Lazy mainHandler = LazyKt.lazy(MainHandlerProvider.INSTANCE);

    private InputSettingViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InputSettingBinding binding = InputSettingBinding.inflate(getLayoutInflater());

        this.binding = binding;

        setContentView(binding.getRoot());

        setupImmersionBar();

        this.viewModel = LaunchUtils.obtainViewModel(this, InputSettingViewModel.class);

        bindClickListeners();

        registerReceiver();

        // Step 1 is recorded on each onCreate.
        viewModel.recordActionStep(1);

    }

    private static final void onEnableInputClick(InputSettingActivity activity, View it) {
        InputMethodUtils.openImeSettings(activity);

        // Step 2 is recorded right after the settings screen is requested, whether or not the user
        // enables anything there.
        activity.viewModel.recordActionStep(2);
    }

    private static final void onSelectInputClick(InputSettingActivity activity, View it) {
        String message = activity.getString(R.string.str_select_input);

        MessageUtils.showToast(activity, message, 0);

        InputMethodUtils.showInputMethodPicker(activity);

        // Step 4 marks that the picker was shown, not that a choice was made.
        activity.viewModel.recordActionStep(4);

    }

    private static final void clickView(TextView view) {

        view.performClick();

    }

    /**
     * Entry point for InputChangedFunction; it refreshes only the default-input state, leaving the
     * enable button as is.
     */
    final void onInputChanged() {

        updateChooseState();

    }

    private final void updateEnableState() {

        // Disabled: the enable button stays tappable and the choose button is greyed out until the
        // input method is enabled.
        if (!InputMethodUtils.isOwnImeEnabled(this)) {

            InputSettingBinding binding = this.binding;

            binding.btnEnableInput.setSelected(false);

            binding.btnEnableInput.setClickable(true);

            binding.btnChooseInput.setEnabled(false);

        } else {

            // Recorded on every onResume while enabled, so step 3 can repeat.
            this.viewModel.recordActionStep(3);

            InputSettingBinding binding = this.binding;

            binding.btnEnableInput.setEnabled(true);

            binding.btnEnableInput.setSelected(true);

            binding.btnEnableInput.setClickable(false);

            // Only an enabled input method goes on to the default check.
            updateChooseState();

        }

    }

    private final void updateChooseState() {

        // Not default: the choose button is reactivated so the user can open the picker again.
        if (!InputMethodUtils.isOwnImeDefault(this)) {

            InputSettingBinding binding = this.binding;

            binding.btnChooseInput.setEnabled(true);

            binding.btnChooseInput.setSelected(false);

            binding.btnChooseInput.setClickable(true);

        } else {

            // Step 5 is likewise recorded on every check that finds the default set.
            this.viewModel.recordActionStep(5);

            InputSettingBinding binding = this.binding;

            binding.btnChooseInput.setSelected(true);

            binding.btnChooseInput.setClickable(false);

            final class FinishAction extends Lambda implements Function0 {
                FinishAction() {
                    super(0);
                }

                public final void runAction() {
                    viewModel.recordActionStep(7);

                    // After step 7 the activity closes 800 ms later; the post goes through the
                    // shared handler, so onDestroy removes it if the activity is destroyed first.
                    getMainHandler().postDelayed(InputSettingActivity.this::finish, 800L);
                }

                @Override
                public Object invoke() {
                    runAction();

                    return Unit.INSTANCE;
                }
            }

            // FinishAction is only a callback; checkBackgroundPermission decides whether and when
            // it runs.
            BgStartPermissionUtil.INSTANCE.checkBackgroundPermission(this, new FinishAction());

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从输入法设置返回且已启用时，延迟自动点击选择输入法按钮
        if (requestCode == InputMethodUtils.REQUEST_IME_SETTINGS && InputMethodUtils.isOwnImeEnabled(this)) {
            Handler handler = getMainHandler();

            InputSettingBinding binding = this.binding;

            TextView textView = binding.btnChooseInput;

            // After 300 ms the stored choose button is clicked programmatically, running
            // onSelectInputClick as a real tap would.
            handler.postDelayed(() -> clickView(textView), 300L);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving before the input method is default asks for confirmation; only a false dialog
        // result lets the normal back action proceed, while true keeps the user here.
        if (!InputMethodUtils.isOwnImeDefault(this)) {
            DialogHelper dialogHelper = DialogHelper.INSTANCE;
            String title = getString(R.string.str_not_choose_input);

            String positiveText = getString(R.string.str_continue_setting);

            String negativeText = getString(R.string.str_exit_setting);
            final class ExitCallback extends Lambda implements Function1 {
                ExitCallback() {
                    super(1);
                }

                public final void onResult(boolean it) {
                    if (!it) {
                        InputSettingActivity.super.onBackPressed();

                    }
                }

                @Override
                public Object invoke(Object p1) {
                    onResult((Boolean) p1);

                    return Unit.INSTANCE;
                }
            }

            dialogHelper.showConfirmDialog(this, title, "", positiveText, negativeText, true, true, new ExitCallback());

            return;
        }
        super.onBackPressed();
    }

    private final void setupImmersionBar() {
        ImmersionBar.with(this)

                .statusBarColor(R.color.white)

                .statusBarDarkFont(true)

                .navigationBarDarkIcon(true)

                .fitsSystemWindows(true)

                .init();
    }

    private final void bindClickListeners() {
        InputSettingBinding binding = this.binding;
        final InputSettingActivity activity = this;
        binding.btnEnableInput.setOnClickListener(view -> onEnableInputClick(activity, view));
        InputSettingBinding bindingRef = this.binding;
        bindingRef.btnChooseInput.setOnClickListener(view -> onSelectInputClick(activity, view));
    }

    private final Handler getMainHandler() {
        return (Handler) mainHandler.getValue();
    }

    private final void registerReceiver() {
        // Kept in a field so onDestroy unregisters the same receiver instance that was registered
        // here.
        ImeChangeReceiver imeChangeReceiver = this.receiver = new ImeChangeReceiver(new InputChangedFunction(this));

        ImeChangeReceiver.Companion.register(this, imeChangeReceiver);

    }

    public final void markSetupDone() {

        this.viewModel.recordActionStep(6);

    }

    @Override
    protected void onResume() {
        super.onResume();

        updateEnableState();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ImeChangeReceiver.ImeChangeRegistrar imeChangeRegistrar = ImeChangeReceiver.Companion;
        ImeChangeReceiver imeChangeReceiver = receiver;
        imeChangeRegistrar.unregister(this, imeChangeReceiver);

        // Passing null removes every pending callback and message, including the delayed finish
        // and auto-click.
        getMainHandler().removeCallbacksAndMessages(null);

    }

    public static final class Companion {
        private Companion() {
        }
    }
}
