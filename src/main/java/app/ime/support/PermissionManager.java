package app.ime.support;

import androidx.fragment.app.FragmentActivity;

import dialog.DialogHelper;
import app.dialog.PermissionRequester;

import x6.u_2;

public final class PermissionManager {
   public static final Companion companion = new Companion((i7.g_2)null);
   private final FragmentActivity activity;
   private final x6.f_2 permissionUtilLazy;

   public PermissionManager(FragmentActivity activity) {
      i7.l_2.f(activity, "activity");
      this.activity = activity;
      final class PermissionRequesterFactory extends i7.m_2<PermissionRequester> implements h7.a_2<PermissionRequester> {
         PermissionRequesterFactory() {
            super(0);
         }

         @Override
         public final PermissionRequester b() {
            return PermissionRequester.create(PermissionManager.access$getActivity$p(PermissionManager.this));
         }
      }
      this.permissionUtilLazy = x6.g_2.a(new PermissionRequesterFactory());
   }

   private final PermissionRequester getPermissionUtil() {
      Object value = this.permissionUtilLazy.getValue();
      i7.l_2.e(value, "<get-permissionUtil>(...)");
      return (PermissionRequester)value;
   }

   // Offers to open the app settings after the permission was denied
   private final void buildSettingsDialog(final h7.a_2<u_2> onCancel) {
      final class OnResult extends i7.m_2 implements h7.l_2 {
         OnResult() {
            super(1);
         }

         public final void onResult(boolean confirmed) {
            if (confirmed) {
               m4.a_2.a(PermissionManager.access$getActivity$p(PermissionManager.this), PermissionManager.access$getActivity$p(PermissionManager.this).getPackageName());
            } else {
               onCancel.b();
            }
         }

         @Override
         public Object invoke(Object o) {
            onResult((Boolean) o);
            return u_2.a;
         }
      }
      DialogHelper.showPermissionDialog$default(DialogHelper.INSTANCE, this.activity, "相册权限已拒绝", "访问本地存储权限已拒绝，当前操作无法完成，请进入应用设置手动开启 ”照片、视频和音频“ 存储权限", "去开启", "取消", false, false, new OnResult(), 96, null);
   }

   private final void showExplainDialog(String explainReason, h7.a_2<u_2> onExplainCancel, h7.a_2<u_2> granted) {
      DialogHelper.showPermissionDialog$default(DialogHelper.INSTANCE, this.activity, "权限申请提示", explainReason, "去授权", (String)null, true, false, new ExplainDialogListener(onExplainCancel, this, granted), 80, (Object)null);
   }

   public final void requestStoragePermission(String explainReason, h7.a_2<u_2> onExplainCancel, h7.a_2<u_2> granted) {
      i7.l_2.f(explainReason, "explainReason");
      i7.l_2.f(onExplainCancel, "onExplainCancel");
      i7.l_2.f(granted, "granted");
      if (x.b_2.a(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
         granted.b();
      } else {
         this.showExplainDialog(explainReason, onExplainCancel, granted);
      }

   }

   // Default-argument overload: a missing onExplainCancel does nothing
   public static void requestStoragePermission$default(PermissionManager manager, String explainReason, h7.a_2 onExplainCancel, h7.a_2 granted, int mask, Object unused) {
      if ((mask & 2) != 0) {
         onExplainCancel = NoopAction.instance;
      }

      manager.requestStoragePermission(explainReason, (h7.a_2<u_2>)onExplainCancel, (h7.a_2<u_2>)granted);
   }

   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      i7.l_2.f(permissions, "permissions");
      i7.l_2.f(grantResults, "grantResults");
      PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   public static final FragmentActivity access$getActivity$p(PermissionManager $this) {
      return $this.activity;
   }

   public static final PermissionRequester access$getPermissionUtil(PermissionManager $this) {
      return $this.getPermissionUtil();
   }

   public static final void access$showSettingsDialog(PermissionManager $this, h7.a_2 onCancel) {
      $this.buildSettingsDialog(onCancel);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(i7.g_2 marker) {
         this();
      }
   }
}
