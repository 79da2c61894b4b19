/*
 * A two-argument callback that takes the current industry choice and the dialog's confirm button.
 * It asks the brand lookup for that industry's brands and sets the button's label from how many
 * there are.
 */
package com.zs0760.ime.ui;

import android.widget.TextView;

import com.zs0760.ime.R;
import com.zs0760.ime.api.model.Brand;
import com.zs0760.ime.viewmodel.DialogChooseItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

/**
 * Relabels the confirm button whenever the chosen industry changes.
 */
final class IndustryButtonLabel extends Lambda implements Function2 {
    final Function1<DialogChooseItem, List<Brand>> callback;
    final LoginActivity activity;

    IndustryButtonLabel(Function1<? super DialogChooseItem, ? extends List<Brand>> function1, LoginActivity loginActivity) {
        super(2);
        // The cast only drops the wildcards so that the lookup can be called with a
        // DialogChooseItem.
        this.callback = (Function1<DialogChooseItem, List<Brand>>) (Function1) function1;
        this.activity = loginActivity;
    }

    /**
     * The lookup runs on every call, so the label follows the lookup's current result for the
     * given item.
     */
    public final void updateButtonText(DialogChooseItem dialogChooseItem, TextView textView) {
        Intrinsics.checkNotNullParameter(dialogChooseItem, "choose");
        Intrinsics.checkNotNullParameter(textView, "btnOK");
        // Exactly one brand means this choice finishes the flow, so the label is "save". Zero or
        // several brands give "next step". For example, 1 brand gives "save", while 0 or 3 give
        // "next step".
        textView.setText((this.callback.invoke(dialogChooseItem).size() == 1 ? this.activity.getString(R.string.str_save) : this.activity.getString(R.string.str_next_step)));
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Arguments of any other type throw ClassCastException here.
        updateButtonText((DialogChooseItem) p1, (TextView) p2);
        return Unit.INSTANCE;
    }
}
