// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos), which no registry serves: the
// outcome of saving a bitmap to a folder.
package com.huantansheng.easyphotos.utils.bitmap;

import java.io.File;
import java.io.IOException;

public interface SaveBitmapCallBack {
    void onSuccess(File file);

    void onIOFailed(IOException exception);

    void onCreateDirFailed();
}
