/*
 * Makes sure storage can be written before running an action. checkStoragePermission runs granted
 * straight away when the device needs no runtime grant or the permission is already held.
 * Otherwise it starts PermissionRequestActivity, but only through BgStartPermissionUtil's
 * background-start check. granted is not called on that path.
 */
package app.ime.support;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zs0760.ime.ui.PermissionRequestActivity;

import app.dialog.BgStartPermissionUtil;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import androidx.core.content.ContextCompat;

public final class StoragePermissionRequester {
   private final Context context;

   public StoragePermissionRequester(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
   }

   /**
    * Lets the nested RequestAction read the private context.
    */
   public static final Context access$getContext$p(StoragePermissionRequester requester) {
      return requester.context;
   }

   private final void requestStoragePermission() {
      final class RequestAction extends Lambda implements Function0 {
         RequestAction() {
            super(0);
         }

         public final void startRequest() {
            Intent intent = new Intent(StoragePermissionRequester.access$getContext$p(StoragePermissionRequester.this), PermissionRequestActivity.class);
            // NEW_TASK is required when starting an activity from a non-Activity context such as a
            // service. CLEAR_TASK also clears the task the activity lands in.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ContextCompat.startActivity(StoragePermissionRequester.access$getContext$p(StoragePermissionRequester.this), intent, null);
         }

         @Override
         public Object invoke() {
            startRequest();
            return Unit.INSTANCE;
         }
      }
      // RequestAction is handed to the check rather than run directly, so the launch happens only
      // if the check invokes it.
      BgStartPermissionUtil.INSTANCE.checkBackgroundPermission(this.context, new RequestAction());
   }

   // Storage permission is only requested at runtime on API 23 to 28
   public final void checkStoragePermission(Function0<Unit> granted) {
      Intrinsics.checkNotNullParameter(granted, "granted");
      int sdkInt = Build.VERSION.SDK_INT;
      // Below API 23 (M), storage permission is granted at install. From API 29 (Q) on, this
      // method skips the runtime check.
      if (sdkInt < Build.VERSION_CODES.M || sdkInt >= Build.VERSION_CODES.Q) {
         granted.invoke();
         return;
      }

      if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         this.requestStoragePermission();
      } else {
         granted.invoke();
      }
   }
}
