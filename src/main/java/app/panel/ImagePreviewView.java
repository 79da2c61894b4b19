package app.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import app.ui.binding.ImageUploadBinding;

import h7.p_2;

import i7.g_2;
import i7.l_2;

import x6.u_2;

public final class ImagePreviewView extends FrameLayout {
    private ImageUploadBinding binding;

    private p_2<? super String, ? super ImagePreviewView, u_2> onImageDelete;

    private String url;

    // Bits of mask mark the arguments that take their default value.
    public /* synthetic */ ImagePreviewView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, g_2 marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    private static final void notifyDelete(ImagePreviewView imagePreviewView, View view) {
        l_2.f(imagePreviewView, "this$0");
        p_2<? super String, ? super ImagePreviewView, u_2> onImageDelete = imagePreviewView.onImageDelete;
        if (onImageDelete != null) {
            onImageDelete.f(imagePreviewView.url, imagePreviewView);
        }
    }

    public final void loadImage(String url) {
        l_2.f(url, "url");
        // Stored before the load starts, so a delete during a pending load still reports this url.
        this.url = url;
        Glide.with(getContext()).load(url).into(binding.imageMain);
    }

    public final p_2<String, ImagePreviewView, u_2> getOnImageDelete() {
        return (p_2<String, ImagePreviewView, u_2>) this.onImageDelete;
    }

    public final void setOnImageDelete(p_2<? super String, ? super ImagePreviewView, u_2> onImageDelete) {
        this.onImageDelete = onImageDelete;
    }

    public ImagePreviewView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        l_2.f(context, "context");
        // Starts empty, so a delete before loadImage reports "" rather than null.
        this.url = "";
        // Passing true attaches the layout to this view as its child, so the binding's root is not
        // added again.
        ImageUploadBinding inflate = ImageUploadBinding.inflate(LayoutInflater.from(context), this, true);
        l_2.e(inflate, "inflate(LayoutInflater.from(context), this, true)");
        this.binding = inflate;
        // The callback is read at click time, so setOnImageDelete may be called after
        // construction.
        inflate.imgDelete.setOnClickListener(view -> notifyDelete(this, view));
    }
}
