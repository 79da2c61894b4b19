/*
 * Shows one image, loaded from a URL, with a delete icon over it. loadImage stores the URL and has
 * Glide load it into the main image view. A tap on the delete icon passes that stored URL and this
 * view to onImageDelete, so the owner can tell which preview to remove. Before the first loadImage
 * call, the URL reported is the empty string.
 */
package app.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import app.ui.binding.ImageUploadBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImagePreviewView extends FrameLayout {
    private ImageUploadBinding binding;

    private Function2<? super String, ? super ImagePreviewView, Unit> onImageDelete;

    private String url;

    // Bits of mask mark the arguments that take their default value.
    public /* synthetic */ ImagePreviewView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    /**
     * Does nothing when no callback is set, so taps made before setOnImageDelete is called are
     * dropped.
     */
    private static final void notifyDelete(ImagePreviewView imagePreviewView, View view) {
        Intrinsics.checkNotNullParameter(imagePreviewView, "this$0");
        Function2<? super String, ? super ImagePreviewView, Unit> onImageDelete = imagePreviewView.onImageDelete;
        if (onImageDelete != null) {
            onImageDelete.invoke(imagePreviewView.url, imagePreviewView);
        }
    }

    public final void loadImage(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // The URL is stored before Glide is called, so a delete tap reports it whether or not the
        // image ever loads.
        this.url = url;
        Glide.with(getContext()).load(url).into(binding.imageMain);
    }

    public final Function2<String, ImagePreviewView, Unit> getOnImageDelete() {
        return (Function2<String, ImagePreviewView, Unit>) this.onImageDelete;
    }

    public final void setOnImageDelete(Function2<? super String, ? super ImagePreviewView, Unit> onImageDelete) {
        this.onImageDelete = onImageDelete;
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * FrameLayout. The delete listener is attached once, here.
     */
    public ImagePreviewView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        this.url = "";
        ImageUploadBinding inflate = ImageUploadBinding.inflate(LayoutInflater.from(context), this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context), this, true)");
        this.binding = inflate;
        inflate.imgDelete.setOnClickListener(view -> notifyDelete(this, view));
    }
}
