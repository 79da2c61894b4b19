/*
 * Shows a user's folding-sign entries, each with its text, a character count, and delete and edit
 * buttons whose taps reach the adapter's child-click listeners.
 */
package com.zs0760.ime.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.FoldingSignBean;

import kotlin.jvm.internal.Intrinsics;

/**
 * 个人折叠贴适配器
 */
public final class MyFoldingSignAdapter extends BaseQuickAdapter<FoldingSignBean, BaseViewHolder> {
    public MyFoldingSignAdapter() {
        super(R.layout.item_my_folding_sign);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoldingSignBean bean) {
        Intrinsics.checkNotNullParameter(helper, "helper");

        // 获取折叠贴内容
        String content = bean != null ? bean.getContent() : null;
        if (content == null) content = ""; // 若为空，则将内容置为空串

        // 设置文本
        helper.setText(R.id.tvContent, content); // 内容
        // The count is String.length, which counts UTF-16 units: "你好" shows 字数:2, an emoji outside
        // the basic plane adds 2, and a null bean or content shows 字数:0.
        helper.setText(R.id.tvCount, "字数:" + content.length()); // 字数

        // 添加控件点击
        helper.addOnClickListener(R.id.imgDelete, R.id.imgEdit);
    }
}
