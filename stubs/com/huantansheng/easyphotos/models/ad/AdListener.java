// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos), which no registry serves: told when
// the picker's ad views are ready (this stand-in's picker shows no ads, so it never calls it).
package com.huantansheng.easyphotos.models.ad;

public interface AdListener {
    void onPhotosAdLoaded();

    void onAlbumItemsAdLoaded();
}
