// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos), which no registry serves: the image
// loader that the app gives the picker to draw its thumbnails.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, Uri uri, ImageView imageView);

    void loadGifInto(Context context, Uri uri, ImageView imageView);

    void loadBitmapInto(Context context, Uri uri, ImageView imageView);

    Bitmap loadBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
