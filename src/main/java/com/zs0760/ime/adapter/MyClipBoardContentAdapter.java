/*
 * Binds clipboard entries to rows of item_clipboard_content and keeps the list free of repeats.
 * Both single-item addData overloads return without any change when an equal item is already held,
 * so the item is neither inserted nor announced. Each bound row shows the text, shows the delete
 * frame only for selected items, and passes taps and long presses on its child views to the
 * adapter's listeners.
 */
package com.zs0760.ime.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zs0760.ime.R;
import com.zs0760.ime.helper.model.ClipboardItem;

import kotlin.jvm.internal.Intrinsics;

public final class MyClipBoardContentAdapter extends BaseQuickAdapter<ClipboardItem, BaseViewHolder> {
    public MyClipBoardContentAdapter() {
        super(R.layout.item_clipboard_content);
    }

    @Override
    public void addData(int i, ClipboardItem data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Equality is decided by ClipboardItem's equals, so what counts as a repeat depends on
        // that class.
        if (mData.contains(data)) return;
        super.addData(i, data);
    }

    @Override
    public void addData(ClipboardItem data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (mData.contains(data)) return;
        super.addData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClipboardItem item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        helper.setVisible(R.id.flDelete, item.isSelect());
        helper.setText(R.id.tvContent, item.getContent());
        helper.addOnClickListener(R.id.tvContent, R.id.flDelete, R.id.imgDelete);
        helper.addOnLongClickListener(R.id.tvContent);
    }
}
