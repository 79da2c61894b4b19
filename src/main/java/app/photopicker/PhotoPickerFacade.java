package app.photopicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;

import com.huantansheng.easyphotos.engine.ImageEngine;

import com.huantansheng.easyphotos.models.ad.AdListener;

import com.huantansheng.easyphotos.utils.bitmap.BitmapUtils;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;

import java.io.File;

import com.huantansheng.easyphotos.utils.media.MediaScannerConnectionUtils;

/**
 * 照片选择器门面类
 * <p>
 */
public class PhotoPickerFacade {

    /**
     * 创建照片选择器builder
     *
     * @param activity     activity
     * @param isShowCamera 是否显示相机按钮
     * @param useWidth     是否使用宽高数据
     * @param imageEngine  图片加载引擎
     * @return 照片选择器builder
     */
    public static AlbumBuilder buildSelector(FragmentActivity activity, boolean isShowCamera, boolean useWidth,
                                                  ImageEngine imageEngine) {
        // The builder is created first so that setUseWidth applies to this new instance; the
        // chained result is what the caller receives.
        return AlbumBuilder.createAlbum(activity, isShowCamera, imageEngine).setUseWidth(useWidth);
    }

    /**
     * 设置广告监听
     *
     * @param listener 广告监听
     */
    public static void setAdListener(AdListener listener) {
        // This is set through a static method of the builder, so no builder instance is needed
        // when setting the ad listener.
        AlbumBuilder.setAdListener(listener);
    }

    /**
     * 安全地回收bitmap
     *
     * @param bitmap bitmap
     */
    public static void recycle(Bitmap bitmap) {
        // This only delegates. Whatever null and already-recycled handling exists is done by
        // BitmapUtils.
        BitmapUtils.recycle(bitmap);
    }

    /**
     * 安全地回收bitmap
     *
     * @param bitmaps bitmap数组
     */
    public static void recycleAll(Bitmap... bitmaps) {
        BitmapUtils.recycleAll(bitmaps);
    }

    /**
     * 保存图片
     *
     * @param activity  activity
     * @param parentDir 父级路径（没有/）
     * @param name      文件名
     * @param bitmap    bitmap
     * @param rotate    是否需要旋转
     * @param callback  保存监听
     */
    public static void saveImage(Activity activity, String parentDir, String name,
                                 Bitmap bitmap, boolean rotate, SaveBitmapCallBack callback) {
        // parentDir must not end with a slash. All arguments are passed on unchanged, and the
        // result arrives through callback rather than a return value.
        BitmapUtils.saveImage(activity, parentDir, name, bitmap, rotate, callback);
    }

    /**
     * 更新媒体文件到媒体库
     *
     * @param context 上下文
     * @param files   文件
     */
    public static void notifyMedia(Context context, File... files) {
        // Varargs, so any number of files may be passed, including none; the array is handed on as
        // is.
        MediaScannerConnectionUtils.refresh(context, files);
    }
}
