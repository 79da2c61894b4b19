// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos), which no registry serves: has the
// media store scan files again, so that they are listed (or dropped) as they now are.
package com.huantansheng.easyphotos.utils.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class MediaScannerConnectionUtils {
    private MediaScannerConnectionUtils() {
    }

    public static void refresh(Context context, File... files) {
        if (files == null || files.length == 0) return;
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getAbsolutePath();
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }
}
