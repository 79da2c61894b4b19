// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos), which no registry serves: the
// choices of the picker now open, set by AlbumBuilder and read by EasyPhotosActivity.
package com.huantansheng.easyphotos.setting;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.ad.AdListener;

public final class Setting {
    public static ImageEngine imageEngine;
    public static AdListener adListener;
    public static int count = 1;
    public static boolean showCamera;
    public static boolean useWidth;
    public static boolean showGif = true;
    public static boolean showVideo;
    public static boolean onlyVideo;
    public static boolean showOriginalMenu = true;
    public static boolean showPuzzleMenu = true;
    public static boolean showCleanMenu = true;

    private Setting() {
    }

    public static void clear() {
        count = 1;
        showCamera = false;
        useWidth = false;
        showGif = true;
        showVideo = false;
        onlyVideo = false;
        showOriginalMenu = true;
        showPuzzleMenu = true;
        showCleanMenu = true;
    }
}
