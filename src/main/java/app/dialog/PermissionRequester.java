/*
 * Runs a runtime permission request for an attached host and reports the outcome through a single
 * callback. attach stores a new static instance that holds the host weakly. requestPermissions
 * grants at once below Android 6, for an empty list, or when everything is already granted.
 * Otherwise it asks only for the missing permissions under request code 1, and the host must route
 * the system result into the static onRequestPermissionsResult.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求
 */
public class PermissionRequester {

    // 请求权限回调
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Replaced by every attach, so only the most recent host receives results.
     */
    private static PermissionRequester instance;
    private PermissionCallback callback;
    /**
     * Weak, so the requester does not keep a finished Activity alive; once it is cleared, both
     * entry points return without calling back.
     */
    private WeakReference<Object> activityRef;

    private PermissionRequester() {

    }

    public static PermissionRequester attach(Activity activity) {
        instance = new PermissionRequester();
        instance.activityRef = new WeakReference<>(activity);
        return instance;
    }

    /**
     * Must be forwarded from the host's onRequestPermissionsResult after attach. Only request code
     * 1 is handled. An empty grantResults (the request was cancelled) and a single refusal call
     * onDenied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Requires attach to have run first, because instance is read here without a null check.
        if (instance.activityRef.get() == null) return;
        if (requestCode == 1) {
            if (grantResults.length < 1) {
                instance.callback.onDenied();
                return;
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    instance.callback.onDenied();
                    return;
                }
            }
            instance.callback.onGranted();
        }
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        Object activityObject = activityRef.get();
        if (activityObject == null) return;
        Context context = null;
        if (activityObject instanceof Activity) {
            context = (Activity) activityObject;
        } else if (activityObject instanceof Fragment) {
            context = ((Fragment) activityObject).requireContext();
        } else {
            throw new RuntimeException("初始化参数错误");
        }

        // Stored before any check so the static result handler can reach it once the system dialog
        // returns.
        this.callback = callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
            return;
        }
        if (permissions.length > 0) {
            List<String> denied = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
            if (denied.isEmpty()) {
                callback.onGranted();
            } else {
                if (activityObject instanceof Activity) {
                    // Asks only for the missing subset: requesting camera and storage with camera
                    // already granted prompts for storage alone.
                    ActivityCompat.requestPermissions((Activity) activityObject, denied.toArray(new String[denied.size()]), 1);
                } else {
                    ((Fragment) activityObject).requestPermissions(denied.toArray(new String[denied.size()]), 1);
                }
            }
        } else {
            callback.onGranted();
        }
    }

}
