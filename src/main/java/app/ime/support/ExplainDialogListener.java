/*
 * Handles the result of the storage-permission explanation dialog built by PermissionManager. The
 * dialog reports a Boolean: a confirmation leads to the real runtime request, and a refusal runs
 * onExplainCancel.
 */
package app.ime.support;

import android.Manifest;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class ExplainDialogListener extends Lambda implements Function1 {

   final Function0<Unit> onExplainCancel;
   final PermissionManager manager;
   final Function0<Unit> granted;

   public final void handleExplainResult(boolean ok) {
      if (!ok) {
         this.onExplainCancel.invoke();
         return;
      }

      // The same onExplainCancel is handed to PermissionResultCallback. So it also runs if the
      // user cancels the settings dialog that follows a denial.
      PermissionManager.access$getPermissionUtil(this.manager).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResultCallback(this.granted, this.manager, this.onExplainCancel));
   }

   @Override
   public Object invoke(Object o) {
      handleExplainResult((Boolean) o);
      return Unit.INSTANCE;
   }

   ExplainDialogListener(Function0<Unit> onExplainCancel, PermissionManager manager, Function0<Unit> granted) {
      super(1);
      this.onExplainCancel = onExplainCancel;
      this.manager = manager;
      this.granted = granted;
   }
}
