// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos), which no registry serves: recycling
// bitmaps and saving one as a JPEG into a folder (off the main thread; the callback comes back on it),
// then telling the media store about it.
package com.huantansheng.easyphotos.utils.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.huantansheng.easyphotos.utils.media.MediaScannerConnectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    public static void recycleAll(Bitmap... bitmaps) {
        if (bitmaps == null) return;
        for (Bitmap bitmap : bitmaps) recycle(bitmap);
    }

    /**
     * Saves bitmap as parentDir/namePrefix + time + ".jpg"; rotate turns it a quarter turn first
     * (for a bitmap taken across the screen).
     */
    public static void saveImage(Activity activity, String parentDir, String namePrefix, Bitmap bitmap,
                                 boolean rotate, SaveBitmapCallBack callBack) {
        new Thread(() -> {
            File dir = new File(parentDir);
            if (!dir.exists() && !dir.mkdirs()) {
                activity.runOnUiThread(callBack::onCreateDirFailed);
                return;
            }
            Bitmap toSave = bitmap;
            if (rotate) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                toSave = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File file = new File(dir, namePrefix + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                toSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (IOException e) {
                activity.runOnUiThread(() -> callBack.onIOFailed(e));
                return;
            }
            MediaScannerConnectionUtils.refresh(activity, file);
            activity.runOnUiThread(() -> callBack.onSuccess(file));
        }).start();
    }
}
