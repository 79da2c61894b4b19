// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos), which no registry serves: the
// builder of a picker run. start opens EasyPhotosActivity for a result; the picked items come back as
// an ArrayList<Photo> under EasyPhotosActivity.RESULT_PHOTOS ("keyOfEasyPhotosResult").
package com.huantansheng.easyphotos.Builder;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.ad.AdListener;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;

public class AlbumBuilder {
    private final WeakReference<FragmentActivity> activityRef;

    private AlbumBuilder(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, ImageEngine imageEngine) {
        Setting.clear();
        Setting.showCamera = isShowCamera;
        Setting.imageEngine = imageEngine;
        return new AlbumBuilder(activity);
    }

    public static void setAdListener(AdListener adListener) {
        Setting.adListener = adListener;
    }

    /** Thumbnails sized by the screen's width rather than by a fixed size. */
    public AlbumBuilder setUseWidth(boolean useWidth) {
        Setting.useWidth = useWidth;
        return this;
    }

    /** The most items that can be picked. */
    public AlbumBuilder setCount(int selectorMaxCount) {
        Setting.count = Math.max(1, selectorMaxCount);
        return this;
    }

    public AlbumBuilder setGif(boolean shouldShow) {
        Setting.showGif = shouldShow;
        return this;
    }

    public AlbumBuilder setVideo(boolean shouldShow) {
        Setting.showVideo = shouldShow;
        return this;
    }

    /** Only videos are listed, and one is picked. */
    public AlbumBuilder onlyVideo() {
        Setting.onlyVideo = true;
        Setting.showVideo = true;
        Setting.count = 1;
        return this;
    }

    public AlbumBuilder setOriginalMenuEnabled(boolean enabled) {
        Setting.showOriginalMenu = enabled;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean showPuzzleMenu) {
        Setting.showPuzzleMenu = showPuzzleMenu;
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean showCleanMenu) {
        Setting.showCleanMenu = showCleanMenu;
        return this;
    }

    public void start(int requestCode) {
        FragmentActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) return;
        activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class), requestCode);
    }
}
