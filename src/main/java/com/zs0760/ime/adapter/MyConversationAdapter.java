/*
 * Renders each conversation entry as a text line above a group of images. For each binding,
 * convert sets the text, empties the FlexboxLayout, then builds one rounded, center-cropped image
 * view per entry in the image list and has Glide load its path. Sizes are converted from dp once
 * in the constructor. The corner radius is converted again for every image.
 */
package com.zs0760.ime.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.Img;
import com.zs0760.ime.api.model.MyConversationBean;

import kotlin.jvm.internal.Intrinsics;

import app.dialog.DisplayUtils;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * 会话适配器
 */
public final class MyConversationAdapter extends BaseQuickAdapter<MyConversationBean, BaseViewHolder> {
    /** 上下文对象 */
    private final Context context;

    /** 图片大小 */
    private int imageSize;

    /** 图片外边距 */
    private int imageMargin;

    /** 构造函数 */
    public MyConversationAdapter(Context context) {
        super(R.layout.item_my_conversation);
        Intrinsics.checkNotNullParameter(context, "context");

        this.context = context;
        // 图片大小
        imageSize = DisplayUtils.instance.dpToPx(context, 80F);
        // 图片外边距
        imageMargin = DisplayUtils.instance.dpToPx(context, 10F);
    }

    /** 圆角半径 */
    private float roundRadius() { return DisplayUtils.instance.dpToPx(context, 6F); }

    @Override
    protected void convert(BaseViewHolder helper, MyConversationBean bean) {
        Intrinsics.checkNotNullParameter(helper, "helper");

        // 内容
        String content = bean != null ? bean.getContent() : null;
        if (content == null) content = "";
        helper.setText(R.id.tvContent, content);

        // 图片集合布局
        FlexboxLayout layout = helper.getView(R.id.fblImage);
        // Rows are recycled, so without this clear the image views from an earlier entry would
        // stay and new ones would pile up behind them.
        layout.removeAllViews(); // 移除图片布局所有子控件

        // 图片集合，为空时使用空列表
        List<Img> imgList = bean != null ? bean.getImg_list() : null;
        if (imgList == null) imgList = CollectionsKt.emptyList();
        // An entry with no images still gets its text and an empty image area, because the text
        // was set before this return.
        if (imgList.isEmpty()) return;

        // 图片控件添加到布局
        for (Img img : imgList) {
            // 创建图片控件
            ImageFilterView imageView = new ImageFilterView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setRound(roundRadius()); // 设置圆角半径

            // 显示图片
            String imgPath = img.getImg_path(); // 图片地址
            Glide.with(imageView.getContext()).load(imgPath).into(imageView);

            // 设置参数
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(imageSize, imageSize);
            params.bottomMargin = imageMargin;
            params.rightMargin = imageMargin;

            layout.addView(imageView, params);
        }
    }
}
