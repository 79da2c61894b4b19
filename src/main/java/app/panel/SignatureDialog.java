/*
 * Shows a dialog of paste actions and a folding signature chooser, all reporting to one
 * onItemClick callback with the dialog and the tapped view. Plain paste calls the callback
 * directly. Paste-dispose, paste-with-end and signature commits go through requireLogin, which
 * runs them only when a user is logged in and momentFolding is non-zero; otherwise it swaps the
 * commit area for a login or upgrade button. The sign icon reveals the chooser, its config link
 * opens the sign settings, and a tap on the root view or on a navigation button cancels the
 * dialog.
 */
package app.panel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zs0760.ime.App;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.widget.FoldingSignChooseView;

import app.ui.binding.MomentActionDialogBinding;

import app.handler.AccountNavigator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SignatureDialog extends Dialog {
    /**
     * Created once in the constructor. The helper classes reach it through getBinding.
     */
    private MomentActionDialogBinding binding;

    /**
     * All buttons share one callback and pass the same dialog, so the view argument is the only
     * way for the caller to tell the actions apart.
     */
    public SignatureDialog(Context context, Function2<? super Dialog, ? super View, Unit> onItemClick) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        MomentActionDialogBinding inflate = MomentActionDialogBinding.inflate(LayoutInflater.from(context));
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context))");
        this.binding = inflate;
        inflate.paste.setOnClickListener(view -> onPasteClick(onItemClick, this, view));
        inflate.pasteDispose.setOnClickListener(view -> onPasteDisposeClick(this, onItemClick, view));
        inflate.pasteWithEnd.setOnClickListener(view -> onPasteWithEndClick(this, onItemClick, view));
        inflate.editSignIcon.setOnClickListener(view -> onSignClick(this, view));
        // A tap on the root view that no child consumes cancels the dialog.
        inflate.getRoot().setOnClickListener(view -> onRootClick(this, view));
        setContentView(inflate.getRoot());
        FoldingSignChooseView foldingSignChooseView = inflate.foldingSignView;
        final class SignConfigAction extends Lambda implements Function0 {
            SignConfigAction() {
                super(0);
            }

            /**
             * Cancels the dialog first, then opens the sign configuration using the constructor's
             * context.
             */
            public final void openConfig() {
                SignatureDialog.this.cancel();
                AccountNavigator.instance.openSignConfig(context);
            }

            @Override
            public Object invoke() {
                openConfig();
                return Unit.INSTANCE;
            }
        }
        foldingSignChooseView.setOnConfigListener(new SignConfigAction());
        // The constructor's context is passed on so SignCommitListener can check whether it is the
        // input method service.
        foldingSignChooseView.setOnCommit(new SignCommitListener(context, this, onItemClick));
    }

    /**
     * Plain paste needs no login and reports at once, and the dialog stays open afterwards.
     */
    private static final void onPasteClick(Function2 onItemClick, SignatureDialog signatureDialog, View view) {
        Intrinsics.checkNotNullParameter(onItemClick, "$onItemClick");
        Intrinsics.checkNotNullParameter(signatureDialog, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        onItemClick.invoke(signatureDialog, view);
    }

    /**
     * The report is wrapped in an action so requireLogin can run it now or not at all. The tapped
     * view is captured for that call.
     */
    private static final void onPasteDisposeClick(SignatureDialog signatureDialog, Function2 onItemClick, View view) {
        Intrinsics.checkNotNullParameter(signatureDialog, "this$0");
        Intrinsics.checkNotNullParameter(onItemClick, "$onItemClick");
        final class PasteDisposeAction extends Lambda implements Function0 {
            PasteDisposeAction() {
                super(0);
            }

            public final void paste() {
                Intrinsics.checkNotNullExpressionValue(view, "it");
                onItemClick.invoke(signatureDialog, view);
            }

            @Override
            public Object invoke() {
                paste();
                return Unit.INSTANCE;
            }
        }
        signatureDialog.requireLogin(new PasteDisposeAction());
    }

    /**
     * Goes through the same check as paste-dispose. SignCommitAction later reports this same view
     * after a signature commit.
     */
    private static final void onPasteWithEndClick(SignatureDialog signatureDialog, Function2 onItemClick, View view) {
        Intrinsics.checkNotNullParameter(signatureDialog, "this$0");
        Intrinsics.checkNotNullParameter(onItemClick, "$onItemClick");
        final class PasteWithEndAction extends Lambda implements Function0 {
            PasteWithEndAction() {
                super(0);
            }

            public final void paste() {
                Intrinsics.checkNotNullExpressionValue(view, "it");
                onItemClick.invoke(signatureDialog, view);
            }

            @Override
            public Object invoke() {
                paste();
                return Unit.INSTANCE;
            }
        }
        signatureDialog.requireLogin(new PasteWithEndAction());
    }

    /**
     * Reveals the chooser after checking only that a user is logged in, without the momentFolding
     * check that requireLogin adds.
     */
    private static final void onSignClick(SignatureDialog signatureDialog, View view) {
        Intrinsics.checkNotNullParameter(signatureDialog, "this$0");
        signatureDialog.showSignChooser();
    }

    private static final void onRootClick(SignatureDialog signatureDialog, View view) {
        Intrinsics.checkNotNullParameter(signatureDialog, "this$0");
        signatureDialog.cancel();
    }

    /**
     * Lets SignCommitListener reach the private requireLogin.
     */
    public static final void runWithLogin(SignatureDialog signatureDialog, Function0 action) {
        signatureDialog.requireLogin(action);
    }

    public static final MomentActionDialogBinding getBinding(SignatureDialog signatureDialog) {
        return signatureDialog.binding;
    }

    // Shows the sign chooser when logged in, otherwise a login prompt.
    private final void showSignChooser() {
        AuthResult authResult = App.Companion.getInstance().getAuthResult();
        // A null AuthResult and a null user both count as logged out.
        if ((authResult != null ? authResult.getUser() : null) == null) {
            this.binding.commitLayout.setVisibility(View.GONE);
            this.binding.login.setVisibility(View.VISIBLE);
            this.binding.login.setText(getContext().getString(R.string.str_go_login));
            this.binding.login.setOnClickListener(view -> onLoginPromptClick(this, view));
            return;
        }
        this.binding.commitLayout.setVisibility(View.GONE);
        this.binding.foldingSignView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens login with the dialog's getContext(), then cancels the dialog.
     */
    private static final void onLoginPromptClick(SignatureDialog signatureDialog, View view) {
        Intrinsics.checkNotNullParameter(signatureDialog, "this$0");
        AccountNavigator accountNavigator = AccountNavigator.instance;
        Context context = signatureDialog.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        accountNavigator.openLogin(context);
        signatureDialog.cancel();
    }

    // Runs the action only for a logged-in member, otherwise shows the login or upgrade prompt.
    private final void requireLogin(Function0<Unit> action) {
        App.Companion companion = App.Companion;
        AuthResult authResult = companion.getInstance().getAuthResult();
        if (authResult == null || authResult.getUser() == null) {
            // Hides both the commit area and the chooser so that the login button takes their
            // place.
            this.binding.commitLayout.setVisibility(View.GONE);
            this.binding.login.setVisibility(View.VISIBLE);
            this.binding.foldingSignView.setVisibility(View.GONE);
            this.binding.login.setText(getContext().getString(R.string.str_go_login));
            this.binding.login.setOnClickListener(view -> onRequireLoginClick(this, view));
            return;
        }
        // A momentFolding of 0 blocks the action even for a logged-in user and shows the upgrade
        // prompt. Any other value, for example 1 or -1, runs the action at once on the calling
        // thread.
        if (companion.getInstance().getMomentFolding() != 0) {
            action.invoke();
            return;
        }
        this.binding.commitLayout.setVisibility(View.GONE);
        this.binding.login.setVisibility(View.VISIBLE);
        this.binding.foldingSignView.setVisibility(View.GONE);
        this.binding.login.setText(getContext().getString(R.string.str_go_update_vip));
        this.binding.login.setOnClickListener(view -> onUpgradeVipClick(this, view));
    }

    /**
     * Takes the same steps as onLoginPromptClick: opens login with the dialog's context, then
     * cancels the dialog.
     */
    private static final void onRequireLoginClick(SignatureDialog signatureDialog, View view) {
        Intrinsics.checkNotNullParameter(signatureDialog, "this$0");
        AccountNavigator accountNavigator = AccountNavigator.instance;
        Context context = signatureDialog.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        accountNavigator.openLogin(context);
        signatureDialog.cancel();
    }

    /**
     * Opens the payment page and cancels the dialog. The pending action is not kept, so nothing
     * runs after an upgrade.
     */
    private static final void onUpgradeVipClick(SignatureDialog signatureDialog, View view) {
        Intrinsics.checkNotNullParameter(signatureDialog, "this$0");
        AccountNavigator accountNavigator = AccountNavigator.instance;
        Context context = signatureDialog.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        accountNavigator.openPayPage(context);
        signatureDialog.cancel();
    }
}
