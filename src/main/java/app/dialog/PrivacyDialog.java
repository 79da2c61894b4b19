/*
 * Shows a confirmation dialog whose message contains tappable privacy-policy and service-terms
 * titles, and records the user's answer. show returns early while an earlier dialog is still
 * visible. Otherwise it builds the message from string resources and the two linked titles, opens
 * it through DialogHelper.showConfirmDialog and keeps the returned Dialog for that check. When
 * invoked with the choice, PrivacyChoiceHandler saves it under "privacy_selected" in KeyValueStore
 * and then passes a boolean on to the caller's callback.
 */
package app.dialog;

import app.api.ImeService;
import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import app.ime.support.LinkClickSpan;

import com.zs0760.ime.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class PrivacyDialog {
    /**
     * Used to resolve strings, as the dialog's host and as the context for opening the linked
     * pages.
     */
    private final Activity activity;
    /**
     * The last dialog shown; null before the first show call, and read only to decide whether to
     * skip showing another.
     */
    private Dialog dialog;

    public PrivacyDialog(Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.activity = context;
    }

    // Stores the user's choice and reports whether the terms were accepted.
    static final class PrivacyChoiceHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
        private final Function1<? super Boolean, Unit> callback;

        PrivacyChoiceHandler(Function1<? super Boolean, Unit> next) {
            super(1);
            this.callback = next;
        }

        /**
         * Accepting stores 1 and declining stores 2, and the callback then gets true only for 1.
         * The value is written before the callback runs, so anything the callback triggers already
         * sees the saved choice.
         */
        public final void onResult(boolean accepted) {
            int choice;
            if (accepted) {
                choice = 1;
            } else {
                choice = 2;
            }
            KeyValueStore.instance.putInt("privacy_selected", choice);
            this.callback.invoke(Boolean.valueOf(choice == 1));
        }

        @Override
        public Unit invoke(Boolean accepted) {
            // Unboxing means a null argument throws NullPointerException.
            onResult(accepted.booleanValue());
            return Unit.INSTANCE;
        }
    }

    public final void show(Function1<? super Boolean, Unit> next) {
        boolean showing;
        Intrinsics.checkNotNullParameter(next, "next");
        Dialog dialog = this.dialog;
        if (dialog != null) {
            showing = dialog.isShowing();
        } else {
            showing = false;
        }
        // Repeated calls while the dialog is visible show nothing new, and the next callback
        // passed to those calls is dropped.
        if (showing) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(this.activity.getString(R.string.str_privacy_start));
        SpannableString privacyTitle = new SpannableString("《隐私协议》");
        // This local class captures activity so that a tap on the title can open the policy page,
        // after the path has gone through ImeService.webUrl.
        final class OpenPrivacyPolicy extends Lambda<Unit> implements Function0<Unit> {
            OpenPrivacyPolicy() {
                super(0);
            }

            public final void open() {
                WebPageOpener.INSTANCE.openWebPage(activity, ImeService.webUrl("https://app.example/app_download/index"));
            }

            @Override
            public Unit invoke() {
                open();
                return Unit.INSTANCE;
            }
        }
        // The span runs from index 0 to the title's length, brackets included, so a tap anywhere
        // on the title triggers OpenPrivacyPolicy.
        privacyTitle.setSpan(new LinkClickSpan(this.activity, new OpenPrivacyPolicy()), 0, privacyTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString serviceTitle = new SpannableString("《服务协议》");
        final class OpenServiceTerms extends Lambda<Unit> implements Function0<Unit> {
            OpenServiceTerms() {
                super(0);
            }

            public final void open() {
                WebPageOpener.INSTANCE.openWebPage(activity, ImeService.webUrl("https://app.example/app_download/indexServiceTips"));
            }

            @Override
            public Unit invoke() {
                open();
                return Unit.INSTANCE;
            }
        }
        serviceTitle.setSpan(new LinkClickSpan(this.activity, new OpenServiceTerms()), 0, serviceTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(privacyTitle);
        spannableStringBuilder.append("及");
        spannableStringBuilder.append(serviceTitle);
        spannableStringBuilder.append(this.activity.getString(R.string.str_privacy_end));
        // Copying into an immutable SpannedString fixes the text and its link spans before they
        // are handed to the dialog.
        SpannedString spannedString = new SpannedString(spannableStringBuilder);
        // The returned Dialog is stored so the next show call can check whether it is still
        // showing. Each call wraps next in a new PrivacyChoiceHandler.
        this.dialog = DialogHelper.INSTANCE.showConfirmDialog(this.activity, "", spannedString, "", "", true, false, new PrivacyChoiceHandler(next));
    }
}
