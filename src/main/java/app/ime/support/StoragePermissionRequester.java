package app.ime.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zs0760.ime.ui.PermissionRequestActivity;

import app.dialog.BgStartPermissionUtil;

import x6.u_2;

public final class StoragePermissionRequester {
   private final Context context;

   public StoragePermissionRequester(Context context) {
      i7.l_2.f(context, "context");
      this.context = context;
   }

   public static final Context access$getContext$p(StoragePermissionRequester requester) {
      return requester.context;
   }

   private final void requestStoragePermission() {
      final class RequestAction extends i7.m_2 implements h7.a_2 {
         RequestAction() {
            super(0);
         }

         public final void startRequest() {
            Intent intent = new Intent(StoragePermissionRequester.access$getContext$p(StoragePermissionRequester.this), PermissionRequestActivity.class);
            intent.setFlags(268468224);
            x.b_2.h(StoragePermissionRequester.access$getContext$p(StoragePermissionRequester.this), intent, null);
         }

         @Override
         public Object b() {
            startRequest();
            return u_2.a;
         }
      }
      BgStartPermissionUtil.INSTANCE.checkBackgroundPermission(this.context, new RequestAction());
   }

   // Storage permission is only requested at runtime on API 23 to 28
   public final void checkStoragePermission(h7.a_2<u_2> granted) {
      i7.l_2.f(granted, "granted");
      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt < 23 || sdkInt >= 29) {
         granted.b();
         return;
      }

      if (x.b_2.a(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
         this.requestStoragePermission();
      } else {
         granted.b();
      }
   }
}
