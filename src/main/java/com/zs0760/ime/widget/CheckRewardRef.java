/*
 * Turns a RewardMessageHelper's showRewardMessage into a one-argument Kotlin function, so the
 * presenter's fetchSuggestReward can call back with a SuggestRewardInfo; invoke casts the
 * argument, forwards it to the bound helper and returns Unit.
 */
package com.zs0760.ime.widget;

import com.zs0760.ime.api.model.SuggestRewardInfo;

import app.ime.support.RewardMessageHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class CheckRewardRef extends FunctionReferenceImpl implements Function1 {
    CheckRewardRef(Object helper) {
        super(1, helper, RewardMessageHelper.class, "showRewardMessage", "showRewardMessage(Lcom/zs0760/ime/api/model/SuggestRewardInfo;)V", 0);
    }

    @Override
    public Object invoke(Object info) {
        // An argument that is not a SuggestRewardInfo fails here with a ClassCastException.
        this.showRewardMessage((SuggestRewardInfo) info);
        return Unit.INSTANCE;
    }

    public final void showRewardMessage(SuggestRewardInfo info) {
        ((RewardMessageHelper) this.receiver).showRewardMessage(info);
    }
}
