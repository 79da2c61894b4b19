/*
 * Runs when the user confirms an industry in the picker. It looks up that industry's brands
 * through the given lookup and then does one of three things: it reports that there are none, it
 * chooses the single brand as the organisation through the activity's view model, or it hands all
 * the brands to the activity's brand dialog. The same count rule drives the confirm button's label
 * in IndustryButtonLabel.
 */
package com.zs0760.ime.ui;

import com.zs0760.ime.api.model.Brand;
import com.zs0760.ime.viewmodel.DialogChooseItem;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import viewmodel.LoginActivityViewModel;

import app.dialog.MessageUtils;

/**
 * Handles confirmation of the industry picker according to how many brands the chosen industry
 * has.
 */
final class IndustryChoiceHandler extends Lambda implements Function1 {
    final Function1<DialogChooseItem, List<Brand>> callback;
    final LoginActivity activity;

    IndustryChoiceHandler(Function1<? super DialogChooseItem, ? extends List<Brand>> function1, LoginActivity loginActivity) {
        super(1);
        this.callback = (Function1<DialogChooseItem, List<Brand>>) (Function1) function1;
        this.activity = loginActivity;
    }

    public final void handleChoice(DialogChooseItem dialogChooseItem) {
        Intrinsics.checkNotNullParameter(dialogChooseItem, "it");
        List list = this.callback.invoke(dialogChooseItem);
        LoginActivityViewModel loginActivityViewModel = null;
        // 0 brands shows a toast and nothing is chosen. 1 brand is chosen directly without another
        // dialog. More than one opens the brand picker.
        if (list.isEmpty()) {
            MessageUtils.showToast$default(this.activity, "没有品牌可选", 0, 4, null);
        } else if (list.size() == 1) {
            LoginActivityViewModel loginActivityViewModel2 = LoginActivity.access$getViewModel$p(this.activity);
            if (loginActivityViewModel2 == null) {
                // If the activity has not set viewModel yet, this throws
                // UninitializedPropertyAccessException, so the handler may only run after the
                // activity's setup.
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            } else {
                loginActivityViewModel = loginActivityViewModel2;
            }
            // The brand id is sent as a string, matching the item ids used in showBrandDialog.
            loginActivityViewModel.chooseOrganization(String.valueOf(((Brand) CollectionsKt.first(list)).getBrand_id()));
        } else {
            // The full list is passed on, so the brand dialog shows every brand in lookup order.
            LoginActivity.access$showBrandDialog(this.activity, list);
        }
    }

    @Override
    public Object invoke(Object p1) {
        // An argument that is not a DialogChooseItem throws ClassCastException.
        handleChoice((DialogChooseItem) p1);
        return Unit.INSTANCE;
    }
}
