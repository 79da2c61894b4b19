package app.ime.support;

import x6.u_2;

final class ExplainDialogListener extends i7.m_2 implements h7.l_2 {

   final h7.a_2<u_2> onExplainCancel;
   final PermissionManager manager;
   final h7.a_2<u_2> granted;

   public final void handleExplainResult(boolean ok) {
      if (!ok) {
         this.onExplainCancel.b();
         return;
      }

      PermissionManager.access$getPermissionUtil(this.manager).requestPermissions2(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResultCallback(this.granted, this.manager, this.onExplainCancel));
   }

   @Override
   public Object invoke(Object o) {
      handleExplainResult((Boolean) o);
      return u_2.a;
   }

   ExplainDialogListener(h7.a_2<u_2> onExplainCancel, PermissionManager manager, h7.a_2<u_2> granted) {
      super(1);
      this.onExplainCancel = onExplainCancel;
      this.manager = manager;
      this.granted = granted;
   }
}
