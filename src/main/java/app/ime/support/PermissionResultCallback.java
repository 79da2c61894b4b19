/*
 * Receives the outcome of the runtime storage request started by ExplainDialogListener. A grant
 * runs the caller's granted action. A denial opens PermissionManager's settings dialog, with
 * onDenied as that dialog's cancel action.
 */
package app.ime.support;

import app.dialog.PermissionRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionResultCallback implements PermissionRequester.PermissionCallback {
   final Function0<Unit> onGranted;
   final PermissionManager manager;
   final Function0<Unit> onDenied;

   @Override
   public void onGranted() {
      this.onGranted.invoke();
   }

   @Override
   public void onDenied() {
      PermissionManager.access$showSettingsDialog(this.manager, this.onDenied);
   }

   PermissionResultCallback(Function0<Unit> onGranted, PermissionManager manager, Function0<Unit> onDenied) {
      this.onGranted = onGranted;
      this.manager = manager;
      this.onDenied = onDenied;
   }
}
