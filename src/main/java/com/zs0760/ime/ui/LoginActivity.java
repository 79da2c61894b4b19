/*
 * Runs the login and user-center screen of an input method app. At start-up it decides whether to
 * send the user to input settings, ask for privacy consent, or start token verification. It then
 * shows either a login panel or the signed-in user's profile, organization and menu rows. Login
 * state lives in the App singleton's AuthResult: refreshUserInfo and updateOrgInfo render from it,
 * while applyOrgWrapper, logout and onActivityResult change it. Network work goes through
 * LoginActivityViewModel, whose LiveData results observeViewModel routes to dialogs, token
 * verification, org refresh, update checks or logout. The token path runs getAlicomToken, then
 * startTokenVerify and AlicomFusionHelper.initSdk, then onAliTokenVerifySuccess enabling the login
 * button, then performLogin calling startAuthScene.
 */
package com.zs0760.ime.ui;

import app.api.ImeService;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.zs0760.ime.App;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.api.model.Brand;
import com.zs0760.ime.api.model.DistributionSwitch;
import com.zs0760.ime.api.model.IndustryInfo;
import com.zs0760.ime.api.model.MyOrgInfo;
import com.zs0760.ime.api.model.MyOrgInfoWrapper;
import com.zs0760.ime.api.model.UserInfo;
import com.zs0760.ime.api.model.VersionInfo;
import com.zs0760.ime.helper.model.InstallParam;
import com.zs0760.ime.viewmodel.DialogChooseItem;

import app.ui.binding.ActivityLoginBinding;

import app.handler.AccountNavigator;
import app.handler.ClipboardWatcher;

import app.ime.support.AlicomFusionHelper;
import app.ime.support.ClickDebouncer;
import app.ime.support.InstallWakeUpListener;
import app.ime.support.UpdateChecker;

import app.dialog.AppUtils;
import app.dialog.InputMethodUtils;
import app.dialog.KeyValueStore;
import app.dialog.Logger;
import app.dialog.MessageUtils;
import app.dialog.DialogHelper;
import app.dialog.PermissionRequester;
import app.dialog.PrivacyDialog;

import app.broadcast.LoginLogoutReceiver;

import wechat.WeChat;

import viewmodel.LoginActivityViewModel;

import app.json.JsonParser;
import app.util.LaunchUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity owns only screen state: the binding, the view model, the token helper and its flag,
 * and the install listener. User and org data are read from and written back to the App singleton
 * rather than kept in fields here.
 */
public final class LoginActivity extends AppCompatActivity {
    /**
     * Created on the first getUpdateChecker call, which happens when the app version LiveData
     * first delivers a value. Every later delivery reuses the same checker.
     */
    private final Lazy updateChecker;
    /**
     * Assigned last in onCreate, after handleLaunch. startTokenVerify, performLogin, onNewIntent
     * and onDestroy dereference it and throw UninitializedPropertyAccessException if it is still
     * null.
     */
    private AlicomFusionHelper alicomFusionHelper;
    /**
     * Gates performLogin. It is false from construction and again each time startTokenVerify
     * restarts the SDK. While it is false, a login tap shows a wait toast instead of starting the
     * auth scene.
     */
    private boolean aliTokenVerified;
    /**
     * Set once in onCreate. Every read is guarded by a null check that throws
     * UninitializedPropertyAccessException, so the null assignment after each throw never runs.
     * Any method touching views must therefore run after onCreate.
     */
    private ActivityLoginBinding binding;
    /**
     * Created by the first startInstallCheck and reused by later calls, so every wake-up intent
     * goes to the same listener until onDestroy drops it.
     */
    private InstallWakeUpListener installHelper;
    /**
     * Stays null until startInstallCheck runs. AlicomFusionHelper reads it through InstallParamSupplier
     * each time, so it always sees the latest value, including null.
     */
    private InstallParam installParam;
    /**
     * Created on first use and shared by handleLaunch and showPrivacyAgreement, so both show the
     * same dialog instance.
     */
    private final Lazy privacyDialog;
    /**
     * Obtained in onCreate before initViews, observeViewModel and handleLaunch, each of which
     * calls into it.
     */
    private LoginActivityViewModel viewModel;
    /**
     * Shared static instance. The Companion type declares nothing beyond its two constructors.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Only wraps the two lazy fields. Neither the update checker nor the privacy dialog is built
     * until first read, so construction itself touches no activity resources.
     */
    public LoginActivity() {
        final class UpdateCheckerInitializer extends Lambda<UpdateChecker> implements Function0<UpdateChecker> {
            UpdateCheckerInitializer() {
                super(0);
            }

            @Override
            public final UpdateChecker invoke() {
                return new UpdateChecker(false, new UpdateCheckerContext(LoginActivity.this));
            }
        }
        // LazyKt.lazy without a mode uses synchronized initialization, so the initializer runs at
        // most once.
        updateChecker = LazyKt.lazy(new UpdateCheckerInitializer());
        final class PrivacyDialogInitializer extends Lambda<PrivacyDialog> implements Function0<PrivacyDialog> {
            PrivacyDialogInitializer() {
                super(0);
            }

            @Override
            public final PrivacyDialog invoke() {
                return new PrivacyDialog(LoginActivity.this);
            }
        }
        privacyDialog = LazyKt.lazy(new PrivacyDialogInitializer());
    }

    /**
     * Public static bridges let code outside this class reach private members: the brand dialog,
     * the org refresh, installParam, the view model, logout and token success.
     */
    public static final void access$showBrandDialog(LoginActivity activity, List list) {
        activity.showBrandDialog(list);
    }

    public static final void access$checkUserOrgs(LoginActivity activity) {
        activity.checkUserOrgs();
    }

    public static final InstallParam access$getInstallParam(LoginActivity activity) {
        return activity.getInstallParam();
    }

    /**
     * Returns the raw field without the uninitialized check, so it yields null before onCreate.
     */
    public static final LoginActivityViewModel access$getViewModel$p(LoginActivity activity) {
        return activity.viewModel;
    }

    public static final void access$logout(LoginActivity activity) {
        activity.logout();
    }

    public static final void access$onAliTokenVerifySuccess(LoginActivity activity) {
        activity.onAliTokenVerifySuccess();
    }

    /**
     * Request code 101 is matched in onActivityResult, which then re-runs handleLaunch with freshLaunch
     * false so the settings screen is not opened again.
     */
    private final void openInputSettings() {
        startActivityForResult(new Intent(this, InputSettingActivity.class), 101);
    }

    /**
     * Decides the start-up path. freshLaunch is true on a fresh launch or new intent and false on return
     * from the input settings screen. Path by case: own IME is default and privacy_selected is 1:
     * install check plus token request. Privacy_selected is 2: token request only, and the privacy
     * link is shown. Own IME is not default and freshLaunch is false: install check plus token request. Any
     * other case with freshLaunch true: open input settings. With the IME default and privacy 0, the privacy
     * dialog is shown first.
     */
    private final void handleLaunch(boolean freshLaunch, Intent intent) {
        ActivityLoginBinding activityLoginBinding = binding;
        ActivityLoginBinding activityLoginBinding2 = null;
        LoginActivityViewModel loginActivityViewModel = null;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding = null;
        }
        // Hidden up front. Only the privacy_selected 2 branch shows it again, so every other path
        // leaves the privacy link hidden.
        activityLoginBinding.tvPrivacy.setVisibility(View.INVISIBLE);
        if (InputMethodUtils.isOwnImeDefault(this)) {
            int privacySelected = getPrivacySelected();
            // Not asked yet (0): the consent dialog first; its answer (1 or 2) takes a branch below.
            if (privacySelected == 0) {
                // The callback ignores the answer and re-runs with freshLaunch false, which
                // re-reads privacy_selected. A value that is still 0 shows the dialog again. A
                // value outside 0 to 2 ends the call without action, because freshLaunch is false.
                getPrivacyDialog().show(accepted -> { handleLaunch(false, intent); return Unit.INSTANCE; });
                return;
            }
            if (privacySelected == 1) {
                ActivityLoginBinding activityLoginBinding3 = binding;
                if (activityLoginBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding3 = null;
                }
                // Disabled before the token request so the button stays off while the request and
                // SDK start are pending.
                activityLoginBinding3.tvLogin.setEnabled(false);
                // Runs before getAlicomToken so installParam already holds the clipboard text when
                // the token result continues the flow.
                startInstallCheck(intent);
                LoginActivityViewModel viewModel2 = viewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                } else {
                    loginActivityViewModel = viewModel2;
                }
                loginActivityViewModel.getAlicomToken();
                return;
            }
            if (privacySelected == 2) {
                ActivityLoginBinding activityLoginBinding3 = binding;
                if (activityLoginBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding3 = null;
                }
                activityLoginBinding3.tvLogin.setEnabled(false);
                LoginActivityViewModel viewModel2 = viewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    viewModel2 = null;
                }
                // Same token request as the consent-given branch, but without startInstallCheck.
                // installParam therefore stays null on this path unless an earlier call set it.
                viewModel2.getAlicomToken();
                ActivityLoginBinding activityLoginBinding4 = binding;
                if (activityLoginBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding4 = null;
                }
                // The spinner is hidden and the privacy link shown so the user can reopen the
                // agreement. A tap goes through onPrivacyClick to showPrivacyAgreement.
                activityLoginBinding4.pbLogin.setVisibility(View.INVISIBLE);
                ActivityLoginBinding activityLoginBinding5 = binding;
                if (activityLoginBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding5 = null;
                }
                activityLoginBinding5.tvPrivacy.setVisibility(View.VISIBLE);
                ActivityLoginBinding activityLoginBinding6 = binding;
                if (activityLoginBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                } else {
                    activityLoginBinding2 = activityLoginBinding6;
                }
                activityLoginBinding2.tvPrivacy.setOnClickListener(view -> {
                    onPrivacyClick(this, view);
                });
                return;
            }
        } else if (!freshLaunch) {
            ActivityLoginBinding activityLoginBinding8 = binding;
            if (activityLoginBinding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding8 = null;
            }
            activityLoginBinding8.tvLogin.setEnabled(false);
            startInstallCheck(intent);
            LoginActivityViewModel viewModel4 = viewModel;
            if (viewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            } else {
                loginActivityViewModel = viewModel4;
            }
            loginActivityViewModel.getAlicomToken();
            return;
        }
        // With freshLaunch false and no branch taken, the method ends without action. Example: IME
        // default with privacy_selected 3, re-run from the consent callback.
        if (freshLaunch) {
            openInputSettings();
        }
    }

    private final void openPayPage() {
        AccountNavigator.INSTANCE.openPayPage(this);
    }

    /**
     * Renders the active organization from the current AuthResult: expiry date, VIP type, org
     * name, and the org switch row. It reads App state only and makes no network call.
     */
    private final void updateOrgInfo() {
        MyOrgInfo myOrgInfo;
        UserInfo user;
        AuthResult authResult = App.Companion.getInstance().getAuthResult();
        // A missing AuthResult or user gives a null list, which hides the switch row below and
        // leaves the labels unchanged.
        List<MyOrgInfo> items = (authResult == null || (user = authResult.getUser()) == null) ? null : user.getOrg_list2();
        ActivityLoginBinding activityLoginBinding = binding;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding = null;
        }
        // The list, or null, is stored as the row's tag. onOrgSwitchClick reads it back to feed
        // the org picker, so the tag must be refreshed whenever the list changes.
        activityLoginBinding.rlOrgSwitch.setTag(items);
        boolean showOrgSwitch = true;
        if (items != null) {
            // Takes the first entry whose is_active is 1. If none matches, the date, type and org
            // name texts keep whatever they showed before.
            Iterator<MyOrgInfo> items2 = items.iterator();
            while (true) {
                if (!items2.hasNext()) {
                    myOrgInfo = null;
                    break;
                }
                MyOrgInfo next = items2.next();
                if (next.is_active() == 1) {
                    myOrgInfo = next;
                    break;
                }
            }
            MyOrgInfo myOrgInfo2 = myOrgInfo;
            if (myOrgInfo2 != null) {
                ActivityLoginBinding activityLoginBinding2 = binding;
                if (activityLoginBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding2 = null;
                }
                // HtmlCompat mode 0 is FROM_HTML_MODE_LEGACY. The font tag colors only the date
                // part after the expiry label.
                activityLoginBinding2.tvVipExpiredDate.setText(HtmlCompat.fromHtml("到期时间：<font color =\"#4575E4\">" + myOrgInfo2.getExpiredDateStr() + "</font>", 0));
                ActivityLoginBinding activityLoginBinding3 = binding;
                if (activityLoginBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding3 = null;
                }
                activityLoginBinding3.tvVipType.setText(myOrgInfo2.getVipTypeStr());
                ActivityLoginBinding activityLoginBinding4 = binding;
                if (activityLoginBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding4 = null;
                }
                // The selected state follows isVip, so the view's selected styling differs between
                // VIP and non-VIP orgs.
                activityLoginBinding4.tvVipType.setSelected(myOrgInfo2.isVip());
                ActivityLoginBinding activityLoginBinding5 = binding;
                if (activityLoginBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding5 = null;
                }
                activityLoginBinding5.tvVipType.setVisibility(View.VISIBLE);
                ActivityLoginBinding activityLoginBinding6 = binding;
                if (activityLoginBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding6 = null;
                }
                // The org name is appended to a fixed label prefix.
                activityLoginBinding6.tvIndustry.setText(Intrinsics.stringPlus("当前话术库：", myOrgInfo2.getOrg_name()));
            }
        }
        // Examples: a null list gives 0 and a one-item list gives 1, both of which hide the row
        // and divider. Two or more items show them.
        int size = items == null ? 0 : items.size();
        if (size <= 1) {
            showOrgSwitch = false;
        }
        if (showOrgSwitch) {
            ActivityLoginBinding activityLoginBinding7 = binding;
            if (activityLoginBinding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding7 = null;
            }
            activityLoginBinding7.rlOrgSwitch.setVisibility(View.VISIBLE);
            ActivityLoginBinding activityLoginBinding8 = binding;
            if (activityLoginBinding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding8 = null;
            }
            activityLoginBinding8.dividerOrgSwitch.setVisibility(View.VISIBLE);
            return;
        }
        ActivityLoginBinding activityLoginBinding9 = binding;
        if (activityLoginBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding9 = null;
        }
        activityLoginBinding9.rlOrgSwitch.setVisibility(View.GONE);
        ActivityLoginBinding activityLoginBinding10 = binding;
        if (activityLoginBinding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding10 = null;
        }
        activityLoginBinding10.dividerOrgSwitch.setVisibility(View.GONE);
    }

    /**
     * Static target of the tvPrivacy listener set in handleLaunch's privacy_selected 2 branch.
     */
    private static void onPrivacyClick(LoginActivity loginActivity, View v) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.showPrivacyAgreement();
    }

    /**
     * Redraws the header from the current AuthResult in three steps: the phone text, then either
     * the user-center panel or the login panel, then the avatar. A null AuthResult or user shows
     * the login panel.
     */
    private final void refreshUserInfo() {
        String phoneText = getPhoneText();
        ActivityLoginBinding activityLoginBinding = binding;
        ActivityLoginBinding activityLoginBinding10 = null;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding = null;
        }
        activityLoginBinding.tvPhone.setText(phoneText);
        App.Companion companion2 = App.Companion;
        AuthResult authResult = companion2.getInstance().getAuthResult();
        UserInfo userInfo = authResult == null ? null : authResult.getUser();
        AuthResult authResult2 = companion2.getInstance().getAuthResult();
        String str;
        if (authResult2 == null || (str = authResult2.getAcess_token()) == null) {
            str = "";
        }
        // The token value itself is never logged. The message ends with *** when a token exists
        // and with nothing when it is empty or missing.
        Logger.logError("LoginActivity", Intrinsics.stringPlus("login success access_token is ", str.length() == 0 ? "" : "***"));
        // Logs the whole user object as JSON, or null when signed out.
        Logger.logError("LoginActivity", Intrinsics.stringPlus("login success user is ", userInfo != null ? JsonParser.toJson(userInfo) : null));
        boolean hasHeadImg = false;
        if (userInfo != null) {
            ActivityLoginBinding activityLoginBinding2 = binding;
            if (activityLoginBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding2 = null;
            }
            activityLoginBinding2.llLogin.setVisibility(View.GONE);
            ActivityLoginBinding activityLoginBinding3 = binding;
            if (activityLoginBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding3 = null;
            }
            activityLoginBinding3.rlUserCenter.setVisibility(View.VISIBLE);
            ActivityLoginBinding activityLoginBinding4 = binding;
            if (activityLoginBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding4 = null;
            }
            activityLoginBinding4.tvUserName.setText(userInfo.getFull_name());
            ActivityLoginBinding activityLoginBinding5 = binding;
            if (activityLoginBinding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding5 = null;
            }
            // The team-share and distribution rows appear only when their flags equal exactly 1.
            // Any other value, including the 0 that applyOrgWrapper writes when config is missing,
            // hides them.
            activityLoginBinding5.rlGroup.setVisibility(userInfo.getOpenTeamShare() == 1 ? View.VISIBLE : View.GONE);
            ActivityLoginBinding activityLoginBinding6 = binding;
            if (activityLoginBinding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding6 = null;
            }
            activityLoginBinding6.rlShare.setVisibility(userInfo.getDistributionSwitch() == 1 ? View.VISIBLE : View.GONE);
            // Sends a LoginLogoutReceiver broadcast with the default action argument. It does so
            // on every refresh that renders a signed-in user, so repeated refreshes send repeated
            // broadcasts.
            LoginLogoutReceiver.Companion.sendAction$default(LoginLogoutReceiver.Companion, this, null, 2, null);
        } else {
            ActivityLoginBinding activityLoginBinding7 = binding;
            if (activityLoginBinding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding7 = null;
            }
            activityLoginBinding7.llLogin.setVisibility(View.VISIBLE);
            ActivityLoginBinding activityLoginBinding8 = binding;
            if (activityLoginBinding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                activityLoginBinding8 = null;
            }
            activityLoginBinding8.rlUserCenter.setVisibility(View.GONE);
        }
        CharSequence head_img = userInfo == null ? null : userInfo.getHead_img();
        if (head_img != null && head_img.length() > 0) {
            hasHeadImg = true;
        }
        // Glide gets either the avatar URL string or the default avatar resource id. A signed-out
        // user, or one with an empty head_img, therefore replaces any earlier avatar with the
        // default image.
        Object model = hasHeadImg ? userInfo.getHead_img() : Integer.valueOf(R.mipmap.icon_default_avatar);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(model);
        ActivityLoginBinding activityLoginBinding9 = binding;
        if (activityLoginBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            activityLoginBinding10 = activityLoginBinding9;
        }
        requestBuilder.into(activityLoginBinding10.imageHeader);
    }

    /**
     * Restarts the token SDK unless the current user already has a non-empty phone number. In that
     * case it returns without touching the UI. A null AuthResult or user counts as having no
     * phone, so the SDK starts.
     */
    private final void startTokenVerify() {
        AuthResult authResult = App.Companion.getInstance().getAuthResult();
        boolean phoneBound = false;
        if (authResult != null) {
            UserInfo user = authResult.getUser();
            if (user != null) {
                String phone_number = user.getPhone_number();
                if (phone_number != null && phone_number.length() > 0) {
                    phoneBound = true;
                }
            }
        }
        if (phoneBound) {
            return;
        }
        ActivityLoginBinding activityLoginBinding = binding;
        AlicomFusionHelper alicomFusionHelper2 = null;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding = null;
        }
        // The spinner shows and login is disabled until onAliTokenVerifySuccess reverses both.
        activityLoginBinding.pbLogin.setVisibility(View.VISIBLE);
        ActivityLoginBinding activityLoginBinding2 = binding;
        if (activityLoginBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding2 = null;
        }
        activityLoginBinding2.tvLogin.setEnabled(false);
        // Reset before initSdk, so performLogin waits for this run's success rather than trusting
        // an earlier one.
        aliTokenVerified = false;
        AlicomFusionHelper alicomFusionHelper3 = alicomFusionHelper;
        if (alicomFusionHelper3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alicomFusionHelper");
        } else {
            alicomFusionHelper2 = alicomFusionHelper3;
        }
        alicomFusionHelper2.initSdk();
    }

    /**
     * Handles a login tap in order: drop double taps, record step 8 with the view model, ignore
     * the tap if a phone is bound, then start the auth scene only once the token is verified.
     */
    private final void performLogin() {
        ClickDebouncer clickDebouncer = ClickDebouncer.instance;
        ActivityLoginBinding activityLoginBinding = binding;
        AlicomFusionHelper alicomFusionHelper2 = null;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding = null;
        }
        TextView tvLogin = activityLoginBinding.tvLogin;
        // The debouncer is keyed on the login view, so rapid repeat taps return before any step is
        // recorded.
        if (clickDebouncer.isDoubleClick(tvLogin)) {
            return;
        }
        LoginActivityViewModel loginActivityViewModel = viewModel;
        if (loginActivityViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginActivityViewModel = null;
        }
        loginActivityViewModel.recordActionStep(8);
        AuthResult authResult = App.Companion.getInstance().getAuthResult();
        UserInfo user = authResult == null ? null : authResult.getUser();
        String phone_number = user == null ? null : user.getPhone_number();
        if (phone_number == null) {
            phone_number = "";
        }
        // With a bound phone the tap does nothing. The same check makes startTokenVerify skip the
        // SDK, so the flag below would never turn true anyway.
        if (!TextUtils.isEmpty(phone_number)) {
            return;
        }
        if (aliTokenVerified) {
            AlicomFusionHelper alicomFusionHelper3 = alicomFusionHelper;
            if (alicomFusionHelper3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alicomFusionHelper");
            } else {
                alicomFusionHelper2 = alicomFusionHelper3;
            }
            alicomFusionHelper2.startAuthScene(this);
            return;
        }
        // Shown while the token is still unverified, telling the user that initialization has not
        // finished and to wait.
        MessageUtils.showToast$default(this, "初始化未完成,请稍候", 0, 4, null);
    }

    /**
     * With an AuthResult present, asks the view model for the user's organizations. The reply
     * arrives on myOrgLiveData and goes to applyOrgWrapper, which calls refreshUserInfo itself.
     * Without an AuthResult it renders the signed-out state directly.
     */
    private final void checkUserOrgs() {
        if (App.Companion.getInstance().getAuthResult() != null) {
            LoginActivityViewModel loginActivityViewModel2 = viewModel;
            if (loginActivityViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                loginActivityViewModel2 = null;
            }
            loginActivityViewModel2.getMyOrg();
            return;
        }
        refreshUserInfo();
    }

    private final UpdateChecker getUpdateChecker() {
        return (UpdateChecker) this.updateChecker.getValue();
    }

    /**
     * Returns the bound phone number. When the AuthResult, user or number is missing or empty, it
     * returns a placeholder saying no phone is bound yet.
     */
    private final String getPhoneText() {
        AuthResult authResult = App.Companion.getInstance().getAuthResult();
        UserInfo user = authResult == null ? null : authResult.getUser();
        String phone_number = user == null ? null : user.getPhone_number();
        if (phone_number == null) {
            phone_number = "";
        }
        int length = phone_number.length();
        if (length == 0) {
            return "暂未绑定手机号";
        }
        return phone_number;
    }

    private final InstallParam getInstallParam() {
        return this.installParam;
    }

    private final PrivacyDialog getPrivacyDialog() {
        return (PrivacyDialog) this.privacyDialog.getValue();
    }

    /**
     * Defaults to 0 when the key is absent, which makes handleLaunch ask for consent.
     */
    private final int getPrivacySelected() {
        // The stored int drives handleLaunch: 0 prompts, 1 and 2 take their branches, and any
        // other value falls through to the input settings check.
        return KeyValueStore.instance.getInt("privacy_selected", 0);
    }

    /**
     * Registers six observers tied to this activity's lifecycle. Callbacks run only while the
     * activity is at least started and stop once it is destroyed. Each observer forwards to a
     * static handler below.
     */
    private final void observeViewModel() {
        LoginActivityViewModel loginActivityViewModel = viewModel;
        LoginActivityViewModel loginActivityViewModel11 = null;
        if (loginActivityViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginActivityViewModel = null;
        }
        // Any token value, even null, restarts verification. The value itself is not read.
        loginActivityViewModel.getAlicomTokenLiveData().observe(this, s -> {
            onAlicomTokenChanged(this, s);
        });
        LoginActivityViewModel loginActivityViewModel4 = viewModel;
        if (loginActivityViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginActivityViewModel4 = null;
        }
        // The industry list feeds the industry picker, which leads to the brand picker and finally
        // chooseOrganization.
        loginActivityViewModel4.getIndustryListLiveData().observe(this, list -> {
            onIndustriesChanged(this, list);
        });
        LoginActivityViewModel loginActivityViewModel6 = viewModel;
        if (loginActivityViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginActivityViewModel6 = null;
        }
        // Only a true result re-reads organizations through checkUserOrgs. A false result is
        // ignored.
        loginActivityViewModel6.getOrgChooseResultLiveData().observe(this, b1 -> {
            onOrgChooseResult(this, b1);
        });
        LoginActivityViewModel loginActivityViewModel8 = viewModel;
        if (loginActivityViewModel8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginActivityViewModel8 = null;
        }
        loginActivityViewModel8.getMyOrgLiveData().observe(this, wrapper -> {
            onOrgWrapperChanged(this, wrapper);
        });
        LoginActivityViewModel loginActivityViewModel10 = viewModel;
        if (loginActivityViewModel10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginActivityViewModel10 = null;
        }
        // Each version reply, including one triggered by a tap on the version row, is passed to
        // UpdateChecker.checkUpdate.
        loginActivityViewModel10.getAppVersionLiveData().observe(this, version -> {
            onVersionChanged(this, version);
        });
        LoginActivityViewModel loginActivityViewModel12 = viewModel;
        if (loginActivityViewModel12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        } else {
            loginActivityViewModel11 = loginActivityViewModel12;
        }
        // A true result runs logout. A false result shows the logoff-failed toast.
        loginActivityViewModel11.getLogoffResultLiveData().observe(this, b4 -> {
            onLogoffResult(this, b4);
        });
    }

    private static void onAlicomTokenChanged(LoginActivity loginActivity, String str) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.startTokenVerify();
    }

    private static void onIndustriesChanged(LoginActivity loginActivity, List list) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        // The not-null check throws if the LiveData delivers null, so showIndustryDialog never
        // sees a null list.
        Intrinsics.checkNotNullExpressionValue(list, "it");
        loginActivity.showIndustryDialog(list);
    }

    private static void onOrgChooseResult(LoginActivity loginActivity, Boolean b) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(b, "it");
        if (b.booleanValue()) {
            loginActivity.checkUserOrgs();
        }
    }

    /**
     * Passes the wrapper, possibly null, on to applyOrgWrapper, which treats null as having no
     * orgs and blank user fields.
     */
    private static void onOrgWrapperChanged(LoginActivity loginActivity, MyOrgInfoWrapper myOrgInfoWrapper) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.applyOrgWrapper(myOrgInfoWrapper);
    }

    /**
     * The first call here creates the lazy UpdateChecker.
     */
    private static void onVersionChanged(LoginActivity loginActivity, VersionInfo versionInfo) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.getUpdateChecker().checkUpdate(versionInfo);
    }

    /**
     * Logs the raw result first, then rejects null through the not-null check before branching.
     */
    private static void onLogoffResult(LoginActivity loginActivity, Boolean it) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        Logger.logError("LoginActivity", Intrinsics.stringPlus("logoffLiveData it value : ", it));
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it.booleanValue()) {
            loginActivity.logout();
            return;
        }
        String string = loginActivity.getString(R.string.str_logoff_failed);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.str_logoff_failed)");
        MessageUtils.showToast$default(loginActivity, string, 0, 4, null);
    }

    /**
     * Sets a transparent status bar with dark icons. The layout is not inset for system windows,
     * so content draws under the status bar.
     */
    private final void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(android.R.color.transparent).statusBarDarkFont(true).navigationBarDarkIcon(true).fitsSystemWindows(false).init();
    }

    /**
     * Sets the static texts, attaches a click listener to each menu view, then loads org data and
     * starts the WeChat button animation. It must run after binding and viewModel are set, since
     * checkUserOrgs may call the view model.
     */
    @SuppressLint({"SetTextI18n"})
    private final void initViews() {
        String phoneText = getPhoneText();
        ActivityLoginBinding activityLoginBinding = null;
        ActivityLoginBinding activityLoginBinding2 = binding;
        if (activityLoginBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding2 = null;
        }
        activityLoginBinding2.tvPhone.setText(phoneText);
        ActivityLoginBinding activityLoginBinding3 = binding;
        if (activityLoginBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding3 = null;
        }
        // The version text is V followed by the app's version name.
        activityLoginBinding3.tvVersion.setText(Intrinsics.stringPlus("V", AppUtils.INSTANCE.getVersionName(this)));
        ActivityLoginBinding activityLoginBinding4 = binding;
        if (activityLoginBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding4 = null;
        }
        activityLoginBinding4.tvLogin.setOnClickListener(view -> {
            onLoginClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding5 = binding;
        if (activityLoginBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding5 = null;
        }
        activityLoginBinding5.rlOrgSwitch.setOnClickListener(view -> {
            onOrgSwitchClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding6 = binding;
        if (activityLoginBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding6 = null;
        }
        activityLoginBinding6.rlPay.setOnClickListener(view -> {
            onPayClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding7 = binding;
        if (activityLoginBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding7 = null;
        }
        activityLoginBinding7.rlPrivacy.setOnClickListener(view -> {
            onPrivacyPageClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding8 = binding;
        if (activityLoginBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding8 = null;
        }
        activityLoginBinding8.rlFeedback.setOnClickListener(view -> {
            onFeedbackClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding9 = binding;
        if (activityLoginBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding9 = null;
        }
        activityLoginBinding9.rlVersion.setOnClickListener(view -> {
            onVersionClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding10 = binding;
        if (activityLoginBinding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding10 = null;
        }
        activityLoginBinding10.rlHelp.setOnClickListener(view -> {
            onUserHelpClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding11 = binding;
        if (activityLoginBinding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding11 = null;
        }
        activityLoginBinding11.rlGroup.setOnClickListener(view -> {
            onTeamShareClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding12 = binding;
        if (activityLoginBinding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding12 = null;
        }
        activityLoginBinding12.rlShare.setOnClickListener(view -> {
            onShareClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding13 = binding;
        if (activityLoginBinding13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding13 = null;
        }
        activityLoginBinding13.imgToWechat.setOnClickListener(view -> {
            onWeChatClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding14 = binding;
        if (activityLoginBinding14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding14 = null;
        }
        activityLoginBinding14.rlLogout.setOnClickListener(view -> {
            onLogoutClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding15 = binding;
        if (activityLoginBinding15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding15 = null;
        }
        activityLoginBinding15.tvLogoff.setOnClickListener(view -> {
            onLogoffClick(this, view);
        });
        ActivityLoginBinding activityLoginBinding16 = binding;
        if (activityLoginBinding16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            activityLoginBinding = activityLoginBinding16;
        }
        activityLoginBinding.rlContactUs.setOnClickListener(view -> {
            onHotlineClick(this, view);
        });
        // Runs before observeViewModel adds observers. LiveData keeps its latest value, so an org
        // result set before then still reaches the observer once it is added and the activity is
        // started.
        checkUserOrgs();
        startButtonAnimation();
    }

    private static void onLoginClick(LoginActivity loginActivity, View view) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.performLogin();
    }

    /**
     * Static target of the org switch row's listener.
     */
    private static void onOrgSwitchClick(LoginActivity loginActivity, View view) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        // The tag set by updateOrgInfo. It is null before any list was stored, and showOrgPicker
        // treats null as nothing to show.
        loginActivity.showOrgPicker((List) view.getTag());
    }

    private static void onLogoutClick(LoginActivity loginActivity, View view) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        // Logout confirmation appears only for a signed-in user. Logoff below has no such check.
        if (loginActivity.isLoggedIn()) {
            loginActivity.confirmLogout();
        }
    }

    private static void onLogoffClick(LoginActivity loginActivity, View view) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.confirmLogoff();
    }

    private static void onHotlineClick(LoginActivity loginActivity, View view) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        // Asks before dialing. The negative button has no listener, so it only closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(loginActivity).setMessage("是否拨打客服热线？").setPositiveButton("确认", (dialogInterface, i) -> {
            dialHotline(loginActivity, dialogInterface, i);
        }).setNegativeButton("取消", null).show();
    }

    private static void dialHotline(LoginActivity loginActivity, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        String string = loginActivity.getString(R.string.str_consumer_hotline);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.str_consumer_hotline)");
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(Intrinsics.stringPlus("tel:", string)));
        // If no app handles the dial intent, a short toast says the call cannot be made. This
        // avoids startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(loginActivity.getPackageManager()) != null) {
            loginActivity.startActivity(intent);
        } else {
            Toast.makeText(loginActivity, "无法拨打电话", Toast.LENGTH_SHORT).show();
        }
    }

    private static void onPayClick(LoginActivity loginActivity, View v) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.openPayPage();
    }

    private static void onPrivacyPageClick(LoginActivity loginActivity, View v) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.openPrivacyPage();
    }

    private static void onFeedbackClick(LoginActivity loginActivity, View v) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.openFeedback();
    }

    private static void onVersionClick(LoginActivity loginActivity, View v) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        LoginActivityViewModel loginActivityViewModel = loginActivity.viewModel;
        if (loginActivityViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginActivityViewModel = null;
        }
        // The reply arrives on appVersionLiveData and goes through onVersionChanged to
        // UpdateChecker.
        loginActivityViewModel.getAppVersion();
    }

    private static void onUserHelpClick(LoginActivity loginActivity, View v) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.openUserHelp();
    }

    private static void onTeamShareClick(LoginActivity loginActivity, View v) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.openTeamShare();
    }

    private static void onShareClick(LoginActivity loginActivity, View v) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.openShareApp();
    }

    private static void onWeChatClick(LoginActivity loginActivity, View v) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.openWeChat();
    }

    /**
     * Builds installParam from the current clipboard text, with the other three fields empty. It
     * then hands the launch intent to the wake-up listener.
     */
    private final void startInstallCheck(Intent intent) {
        String charSequence = new ClipboardWatcher(this, null, 2, null).getClipText().toString();
        // Replaced on every call, so the most recent clipboard text wins.
        this.installParam = new InstallParam("", "", "", charSequence);
        // The null check keeps one listener across calls until onDestroy clears it.
        if (this.installHelper == null) {
            this.installHelper = new InstallWakeUpListener(this, null, 2, null);
        }
        InstallWakeUpListener installWakeUpListener = this.installHelper;
        if (installWakeUpListener != null) {
            installWakeUpListener.handleWakeUpIntent(intent);
        }
    }

    /**
     * True when the current AuthResult has a user, whether or not a phone is bound.
     */
    private final boolean isLoggedIn() {
        AuthResult authResult = App.Companion.getInstance().getAuthResult();
        return ((authResult == null ? null : authResult.getUser()) != null);
    }

    /**
     * Signs out locally and restarts the token flow. It drops the AuthResult from App and from
     * KeyValueStore, redraws as signed out, clears org labels, restarts token verification and
     * broadcasts the logout action.
     */
    private final void logout() {
        App app = App.Companion.getInstance();
        ActivityLoginBinding activityLoginBinding = null;
        // Cleared before refreshUserInfo and startTokenVerify because both read it. With the old
        // user still set, the header would show that user and startTokenVerify would skip when a
        // phone was bound.
        app.setAuthResult(null);
        // Removes the copy stored under auth_result as well as the in-memory one.
        KeyValueStore.instance.remove("auth_result");
        refreshUserInfo();
        ActivityLoginBinding activityLoginBinding2 = binding;
        if (activityLoginBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding2 = null;
        }
        // refreshUserInfo does not touch the org labels, so they are blanked here and the VIP
        // badge and switch row hidden.
        activityLoginBinding2.tvVipExpiredDate.setText("");
        ActivityLoginBinding activityLoginBinding3 = binding;
        if (activityLoginBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding3 = null;
        }
        activityLoginBinding3.tvIndustry.setText("");
        ActivityLoginBinding activityLoginBinding4 = binding;
        if (activityLoginBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding4 = null;
        }
        activityLoginBinding4.tvVipType.setVisibility(View.INVISIBLE);
        ActivityLoginBinding activityLoginBinding5 = binding;
        if (activityLoginBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding5 = null;
        }
        activityLoginBinding5.rlOrgSwitch.setVisibility(View.GONE);
        ActivityLoginBinding activityLoginBinding6 = binding;
        if (activityLoginBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            activityLoginBinding = activityLoginBinding6;
        }
        activityLoginBinding.dividerOrgSwitch.setVisibility(View.GONE);
        // With no user, the phone check fails, so the SDK restarts and login stays disabled until
        // a new token verifies.
        startTokenVerify();
        LoginLogoutReceiver.LoginLogoutRegistrar loginLogoutRegistrar = LoginLogoutReceiver.Companion;
        // Sent after state and UI are reset, using the registrar's logout action rather than the
        // default action used on login.
        loginLogoutRegistrar.sendAction(this, loginLogoutRegistrar.getLogoutAction());
    }

    /**
     * Called by AlicomFusionHelper through AliTokenVerifySuccessAction. It is the only place that re-enables
     * login and sets aliTokenVerified.
     */
    private final void onAliTokenVerifySuccess() {
        Logger.logError("LoginActivity", "-------- onAliTokenVerifySuccess ");
        ActivityLoginBinding activityLoginBinding = binding;
        ActivityLoginBinding activityLoginBinding2 = null;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding = null;
        }
        activityLoginBinding.pbLogin.setVisibility(View.INVISIBLE);
        ActivityLoginBinding activityLoginBinding3 = binding;
        if (activityLoginBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            activityLoginBinding2 = activityLoginBinding3;
        }
        activityLoginBinding2.tvLogin.setEnabled(true);
        aliTokenVerified = true;
    }

    /**
     * Opens the privacy page in WebPreviewActivity with name and url extras. Unlike the help,
     * share and team pages, it passes no AuthResult.
     */
    private final void openPrivacyPage() {
        Intent intent = new Intent(this, WebPreviewActivity.class);
        intent.putExtra("name", getString(R.string.str_privacy));
        intent.putExtra("url", ImeService.webUrl("https://app.example/app_download/index"));
        startActivity(intent);
    }

    /**
     * Appends the current access token to the URL's token parameter and hides the preview's title
     * bar. The AuthResult travels as an extra as well.
     */
    private final void openShareApp() {
        App.Companion companion2 = App.Companion;
        String str = Intrinsics.stringPlus(ImeService.webUrl("https://app.example/distribution/home?token="), companion2.getInstance().getAccessToken());
        Intent intent = new Intent(this, WebPreviewActivity.class);
        intent.putExtra("titlebar_visible", false);
        intent.putExtra("name", getString(R.string.str_share_app));
        intent.putExtra("url", str);
        intent.putExtra("authResult", companion2.getInstance().getAuthResult());
        startActivity(intent);
    }

    private final void openWeChat() {
        WeChat.Companion.getInstance().openWeChat(this);
    }

    /**
     * Unlike the consent prompt in handleLaunch, this only toggles the privacy link: hidden after
     * acceptance, visible otherwise. handleLaunch is not re-run.
     */
    private final void showPrivacyAgreement() {
        final class PrivacyResultCallback extends Lambda implements Function1 {
            PrivacyResultCallback() {
                super(1);
            }

            public final void onResult(boolean accepted) {
                ActivityLoginBinding activityLoginBinding = binding;
                if (activityLoginBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityLoginBinding = null;
                }
                View view = activityLoginBinding.tvPrivacy;
                view.setVisibility(accepted ? View.GONE : View.VISIBLE);
            }

            @Override
            public Object invoke(Object o) {
                onResult((Boolean) o);
                return Unit.INSTANCE;
            }
        }
        getPrivacyDialog().show(new PrivacyResultCallback());
    }

    /**
     * Copies the org reply into the current user in place, stores the AuthResult back, redraws,
     * then renders the orgs or requests the full organization list when there are none. Without a
     * current user nothing is copied, but setAuthResult and refreshUserInfo still run.
     */
    private final void applyOrgWrapper(MyOrgInfoWrapper myOrgInfoWrapper) {
        LoginActivityViewModel loginActivityViewModel = null;
        List<MyOrgInfo> list = myOrgInfoWrapper == null ? null : myOrgInfoWrapper.getList();
        // Org status is 2 for more than one org and 1 otherwise. Examples: three orgs give 2; one
        // org, an empty list or a null wrapper give 1.
        int i = 2;
        if ((list != null ? list.size() : 0) <= 1) {
            i = 1;
        }
        App.Companion companion2 = App.Companion;
        AuthResult authResult = companion2.getInstance().getAuthResult();
        UserInfo user = authResult == null ? null : authResult.getUser();
        if (user != null) {
            UserInfo user2;
            String str;
            // A null wrapper or field blanks the stored value instead of keeping the old one. The
            // phone copied below can therefore become empty, which lets startTokenVerify run
            // again.
            user.setFull_name((myOrgInfoWrapper == null || (user2 = myOrgInfoWrapper.getUser()) == null || (str = user2.getFull_name()) == null) ? "" : str);
        }
        UserInfo user3 = authResult == null ? null : authResult.getUser();
        if (user3 != null) {
            UserInfo user4;
            String phone_number;
            user3.setPhone_number((myOrgInfoWrapper == null || (user4 = myOrgInfoWrapper.getUser()) == null || (phone_number = user4.getPhone_number()) == null) ? "" : phone_number);
        }
        UserInfo user5 = authResult == null ? null : authResult.getUser();
        if (user5 != null) {
            UserInfo user6;
            String head_img;
            user5.setHead_img((myOrgInfoWrapper == null || (user6 = myOrgInfoWrapper.getUser()) == null || (head_img = user6.getHead_img()) == null) ? "" : head_img);
        }
        UserInfo user7 = authResult == null ? null : authResult.getUser();
        if (user7 != null) {
            user7.setOrg_status(i);
        }
        UserInfo user8 = authResult == null ? null : authResult.getUser();
        if (user8 != null) {
            user8.setOrg_list2(list);
        }
        UserInfo user9 = authResult == null ? null : authResult.getUser();
        if (user9 != null) {
            DistributionSwitch config;
            // A missing config sets both switches to 0, which refreshUserInfo reads as hiding the
            // distribution and team-share rows.
            user9.setDistributionSwitch((myOrgInfoWrapper == null || (config = myOrgInfoWrapper.getConfig()) == null) ? 0 : config.getDistributionSwitch());
        }
        UserInfo user10 = authResult == null ? null : authResult.getUser();
        if (user10 != null) {
            DistributionSwitch config2;
            user10.setOpenTeamShare((myOrgInfoWrapper == null || (config2 = myOrgInfoWrapper.getConfig()) == null) ? 0 : config2.getOpenTeamShare());
        }
        // The same AuthResult object goes back to App after its user was changed in place.
        companion2.getInstance().setAuthResult(authResult);
        // Redraws before updateOrgInfo so the name, avatar and feature rows reflect the values
        // just copied.
        refreshUserInfo();
        // With no orgs, the full organization list is requested and updateOrgInfo is skipped. The
        // org labels and switch row keep their earlier state.
        if (list == null || list.isEmpty()) {
            LoginActivityViewModel loginActivityViewModel2 = viewModel;
            if (loginActivityViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            } else {
                loginActivityViewModel = loginActivityViewModel2;
            }
            loginActivityViewModel.getAllOrganizationList();
            return;
        }
        updateOrgInfo();
    }

    /**
     * Shows a single-choice picker of brands, each keyed by its id as text. Choosing one calls
     * chooseOrganization with that id, and a true reply on orgChooseResultLiveData then refreshes
     * orgs through checkUserOrgs.
     */
    private final void showBrandDialog(List<Brand> list) {
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Brand brand : list) {
            arrayList.add(new DialogChooseItem(brand.getBrand_name(), String.valueOf(brand.getBrand_id())));
        }
        final class BrandChosenCallback extends Lambda implements Function1 {
            BrandChosenCallback() {
                super(1);
            }

            public final void onChosen(DialogChooseItem it) {
                Intrinsics.checkNotNullParameter(it, "it");
                LoginActivityViewModel loginActivityViewModel = viewModel;
                if (loginActivityViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    loginActivityViewModel = null;
                }
                // Item ids were built from brand ids as strings, so chooseOrganization receives
                // the brand id in text form.
                loginActivityViewModel.chooseOrganization(it.getItemId());
            }

            @Override
            public Object invoke(Object o) {
                onChosen((DialogChooseItem) o);
                return Unit.INSTANCE;
            }
        }
        // The first callback does nothing with its item or button. Only the chosen-item callback
        // acts.
        DialogHelper.INSTANCE.showItemPicker(this, "选择品牌", "保存", arrayList, (item, btnOk) -> Unit.INSTANCE, new BrandChosenCallback());
    }

    /**
     * Shows the industry picker. An empty list instead gets an info alert with no action and no
     * cancel button.
     */
    private final void showIndustryDialog(List<IndustryInfo> list) {
        if (list.isEmpty()) {
            String string = getString(R.string.str_no_industry_info);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.str_no_industry_info)");
            DialogHelper.INSTANCE.showAlertDialog(this, string, "", "", false, "", null);
            return;
        }
        ArrayList<DialogChooseItem> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (IndustryInfo industryInfo : list) {
            // Ids are converted to text because DialogChooseItem carries both name and id as
            // strings.
            arrayList.add(new DialogChooseItem(industryInfo.getIndustry_name(), String.valueOf(industryInfo.getIndustry_id())));
        }
        // Maps the chosen item back to its brands. IndustryButtonLabel uses it to label the button and
        // IndustryChoiceHandler to decide the next step.
        BrandsOfIndustry brandsOfIndustry = new BrandsOfIndustry(list);
        String string2 = getString(R.string.str_choose_industry);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.str_choose_industry)");
        String string3 = getString(R.string.str_next_step);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.str_next_step)");
        DialogHelper.INSTANCE.showItemPicker(this, string2, string3, arrayList, new IndustryButtonLabel(brandsOfIndustry, this), new IndustryChoiceHandler(brandsOfIndustry, this));
    }

    private final void confirmLogoff() {
        String string = getString(R.string.str_logoff_confirm);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.str_logoff_confirm)");
        String string2 = getString(R.string.str_warm_tip);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.str_warm_tip)");
        LoginActivityViewModel loginActivityViewModel = viewModel;
        if (loginActivityViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            loginActivityViewModel = null;
        }
        // The alert has a cancel option and a warm-tip title. Its confirm action is built around
        // the view model.
        DialogHelper.INSTANCE.showAlertDialog(this, string, "", "", true, string2, new LogoffConfirmAction(loginActivityViewModel));
    }

    private final void confirmLogout() {
        String string = getResources().getString(R.string.str_logout_confirm);
        Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.str_logout_confirm)");
        // Confirm action holds this activity. Logout stays reachable from outside the class
        // through access$logout.
        DialogHelper.INSTANCE.showAlertDialog(this, string, "", "", true, "", new LogoutConfirmAction(this));
    }

    /**
     * Loads the animation from resources and runs it on the WeChat button. onDestroy clears it.
     */
    private final void startButtonAnimation() {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_enjoy_button);
        ActivityLoginBinding activityLoginBinding = binding;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding = null;
        }
        activityLoginBinding.imgToWechat.startAnimation(loadAnimation);
    }

    /**
     * A null or empty list shows no picker. Otherwise the chosen org's uuid goes to switchOrg,
     * with a null uuid sent as an empty string.
     */
    private final void showOrgPicker(List<MyOrgInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final class OrgChosenCallback extends Lambda implements Function1 {
            OrgChosenCallback() {
                super(1);
            }

            public final void onChosen(MyOrgInfo it) {
                Intrinsics.checkNotNullParameter(it, "it");
                LoginActivityViewModel loginActivityViewModel = viewModel;
                if (loginActivityViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    loginActivityViewModel = null;
                }
                String org_uuid = it.getOrg_uuid();
                loginActivityViewModel.switchOrg(org_uuid == null ? "" : org_uuid);
            }

            @Override
            public Object invoke(Object o) {
                onChosen((MyOrgInfo) o);
                return Unit.INSTANCE;
            }
        }
        DialogHelper.INSTANCE.showOrgPicker(this, list, new OrgChosenCallback());
    }

    private final void openFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    /**
     * Same pattern as openShareApp with a different page and title: the token in the URL, title
     * bar hidden, AuthResult as an extra.
     */
    private final void openTeamShare() {
        App.Companion companion2 = App.Companion;
        String str = Intrinsics.stringPlus(ImeService.webUrl("https://app.example/TeamShare/indexTeamShare.html?token="), companion2.getInstance().getAccessToken());
        Intent intent = new Intent(this, WebPreviewActivity.class);
        intent.putExtra("titlebar_visible", false);
        intent.putExtra("name", getString(R.string.str_group_conversation));
        intent.putExtra("url", str);
        intent.putExtra("authResult", companion2.getInstance().getAuthResult());
        startActivity(intent);
    }

    /**
     * Passes the AuthResult but puts no token in the URL, and keeps the title bar.
     */
    private final void openUserHelp() {
        Intent intent = new Intent(this, WebPreviewActivity.class);
        intent.putExtra("name", getString(R.string.str_user_help));
        intent.putExtra("url", ImeService.webUrl("https://app.example/tech_course/index_tech_course"));
        intent.putExtra("authResult", App.Companion.getInstance().getAuthResult());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AuthResult authResult = null;
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 100 with RESULT_OK stores any AuthResult extra and re-renders orgs. Other result
        // codes for request 100 are ignored.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    // A missing extra or null intent leaves authResult null, so App keeps its
                    // current AuthResult.
                    authResult = (AuthResult) intent.getParcelableExtra("authResult");
                }
                if (authResult != null) {
                    App.Companion.getInstance().setAuthResult(authResult);
                }
                // Runs even without the extra, using the current AuthResult. refreshUserInfo is
                // not called here, so the header is not redrawn.
                updateOrgInfo();
            }
        } else if (requestCode == 101) {
            // Returning from input settings. freshLaunch is false, so settings are not reopened. getIntent()
            // is still the launch intent, because setIntent is never called.
            handleLaunch(false, getIntent());
        }
    }

    /**
     * Order matters here. The binding comes before any view access, the view model before
     * initViews and handleLaunch, observers before the launch request, and alicomFusionHelper
     * last.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflates the binding first so setContentView and every later view access use the same
        // view tree.
        ActivityLoginBinding inflate = ActivityLoginBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        initImmersionBar();
        // Set before initViews, whose checkUserOrgs may call the view model.
        viewModel = LaunchUtils.obtainViewModel(this, LoginActivityViewModel.class);
        initViews();
        observeViewModel();
        // The launch path starts before alicomFusionHelper exists, so nothing in handleLaunch may
        // touch the helper directly.
        handleLaunch(true, getIntent());
        // Wires the helper back to this activity through three callbacks: token success, org
        // refresh and the install parameter supplier.
        alicomFusionHelper = new AlicomFusionHelper(new AliTokenVerifySuccessAction(this), new CheckUserOrgsAction(this), new InstallParamSupplier(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLoginBinding activityLoginBinding = binding;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityLoginBinding = null;
        }
        // Stops the looping button animation started in initViews.
        activityLoginBinding.imgToWechat.clearAnimation();
        AlicomFusionHelper alicomFusionHelper3 = alicomFusionHelper;
        if (alicomFusionHelper3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alicomFusionHelper");
            alicomFusionHelper3 = null;
        }
        // Releases the token helper. This throws if onCreate never reached the helper's
        // assignment.
        alicomFusionHelper3.release();
        // Dropping the listener makes a later startInstallCheck build a new one.
        this.installHelper = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        Logger.logError("LoginActivity", "LoginActivity onNewIntent");
        AlicomFusionHelper alicomFusionHelper2 = alicomFusionHelper;
        if (alicomFusionHelper2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alicomFusionHelper");
            alicomFusionHelper2 = null;
        }
        // Tears down the helper's current business before the flow restarts for the new intent.
        alicomFusionHelper2.destroyBusiness();
        // With freshLaunch true, input settings open again if the own IME is not the default. The
        // new intent reaches only this call and startInstallCheck within it.
        handleLaunch(true, intent);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        Intrinsics.checkNotNullParameter(strArr, "permissions");
        Intrinsics.checkNotNullParameter(iArr, "grantResults");
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Forwards the result to PermissionRequester after the framework handler runs.
        PermissionRequester.onRequestPermissionsResult(i, strArr, iArr);
    }
}
