// Stand-in for the EasyPhotos picker (com.huantansheng.easyphotos), which no registry serves: opens the
// system's details screen of an app, for a result under REQUEST_SETTING_APP_DETAILS (14).
package com.huantansheng.easyphotos.utils.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class SettingsUtils {
    public static final int REQUEST_SETTING_APP_DETAILS = 14;

    private SettingsUtils() {
    }

    public static void startMyApplicationDetailsForResult(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        activity.startActivityForResult(intent, REQUEST_SETTING_APP_DETAILS);
    }
}
