package app.ime.support;

import app.dialog.PermissionRequester;

import x6.u_2;

public final class PermissionResultCallback implements PermissionRequester.PermissionCallback {
   final h7.a_2<u_2> onGranted;
   final PermissionManager manager;
   final h7.a_2<u_2> onDenied;

   @Override
   public void onGranted() {
      this.onGranted.b();
   }

   @Override
   public void onDenied() {
      PermissionManager.access$showSettingsDialog(this.manager, this.onDenied);
   }

   PermissionResultCallback(h7.a_2<u_2> onGranted, PermissionManager manager, h7.a_2<u_2> onDenied) {
      this.onGranted = onGranted;
      this.manager = manager;
      this.onDenied = onDenied;
   }
}
