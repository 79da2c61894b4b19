/*
 * Runs the storage-permission flow for one FragmentActivity. requestStoragePermission calls
 * granted at once when WRITE_EXTERNAL_STORAGE is already held. Otherwise it shows an explanation
 * dialog, and its ExplainDialogListener makes the runtime request through a PermissionRequester
 * attached to the activity. The PermissionResultCallback then either calls granted or, on denial,
 * opens a second dialog pointing to the app settings. The activity has to pass its permission
 * results to onRequestPermissionsResult. The static access methods let those helper classes reach
 * the private activity, requester and settings dialog.
 */
package app.ime.support;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogHelper;
import app.dialog.PermissionRequester;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Lazy;
import kotlin.LazyKt;
import androidx.core.content.ContextCompat;
import com.huantansheng.easyphotos.utils.settings.SettingsUtils;

public final class PermissionManager {
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   private final FragmentActivity activity;
   /**
    * Creates the PermissionRequester on first use, so nothing is attached to the activity until a
    * request is actually made.
    */
   private final Lazy permissionUtilLazy;

   public PermissionManager(FragmentActivity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      this.activity = activity;
      final class PermissionRequesterFactory extends Lambda<PermissionRequester> implements Function0<PermissionRequester> {
         PermissionRequesterFactory() {
            super(0);
         }

         @Override
         public final PermissionRequester invoke() {
            // Attaches to the activity held by this manager.
            return PermissionRequester.attach(PermissionManager.access$getActivity$p(PermissionManager.this));
         }
      }
      this.permissionUtilLazy = LazyKt.lazy(new PermissionRequesterFactory());
   }

   private final PermissionRequester getPermissionUtil() {
      // The first call runs the factory, and later calls return the same requester.
      Object value = this.permissionUtilLazy.getValue();
      Intrinsics.checkNotNullExpressionValue(value, "<get-permissionUtil>(...)");
      return (PermissionRequester)value;
   }

   // Offers to open the app settings after the permission was denied
   private final void buildSettingsDialog(final Function0<Unit> onCancel) {
      final class OnResult extends Lambda implements Function1 {
         OnResult() {
            super(1);
         }

         public final void onResult(boolean confirmed) {
            // Confirming opens this app's details page in system settings. Declining runs
            // onCancel, which is the caller's onExplainCancel passed through
            // PermissionResultCallback.
            if (confirmed) {
               SettingsUtils.startMyApplicationDetailsForResult(PermissionManager.access$getActivity$p(PermissionManager.this), PermissionManager.access$getActivity$p(PermissionManager.this).getPackageName());
            } else {
               onCancel.invoke();
            }
         }

         @Override
         public Object invoke(Object o) {
            onResult((Boolean) o);
            return Unit.INSTANCE;
         }
      }
      DialogHelper.INSTANCE.showConfirmDialog(this.activity, "相册权限已拒绝", "访问本地存储权限已拒绝，当前操作无法完成，请进入应用设置手动开启 ”照片、视频和音频“ 存储权限", "去开启", "取消", true, true, new OnResult());
   }

   private final void showExplainDialog(String explainReason, Function0<Unit> onExplainCancel, Function0<Unit> granted) {
      // The cancel label is empty. The dialog's Boolean answer goes to ExplainDialogListener,
      // which carries both callbacks onward.
      DialogHelper.INSTANCE.showConfirmDialog(this.activity, "权限申请提示", explainReason, "去授权", "", true, true, new ExplainDialogListener(onExplainCancel, this, granted));
   }

   public final void requestStoragePermission(String explainReason, Function0<Unit> onExplainCancel, Function0<Unit> granted) {
      Intrinsics.checkNotNullParameter(explainReason, "explainReason");
      Intrinsics.checkNotNullParameter(onExplainCancel, "onExplainCancel");
      Intrinsics.checkNotNullParameter(granted, "granted");
      // When the permission is already held, no dialog is shown and granted runs synchronously on
      // the caller's thread.
      if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
         granted.invoke();
      } else {
         this.showExplainDialog(explainReason, onExplainCancel, granted);
      }

   }

   // Default-argument overload: a missing onExplainCancel does nothing
   public static void requestStoragePermission$default(PermissionManager manager, String explainReason, Function0 onExplainCancel, Function0 granted, int mask, Object unused) {
      // Bit 2 of the mask marks onExplainCancel as omitted.
      if ((mask & 2) != 0) {
         onExplainCancel = NoopAction.instance;
      }

      manager.requestStoragePermission(explainReason, (Function0<Unit>)onExplainCancel, (Function0<Unit>)granted);
   }

   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      Intrinsics.checkNotNullParameter(permissions, "permissions");
      Intrinsics.checkNotNullParameter(grantResults, "grantResults");
      // Passes the result through unchanged to PermissionRequester's static handler. The host
      // activity is expected to call this from its own permission-result callback.
      PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   /**
    * This accessor and the two below are used by the nested factory, ExplainDialogListener and
    * PermissionResultCallback to reach private members.
    */
   public static final FragmentActivity access$getActivity$p(PermissionManager $this) {
      return $this.activity;
   }

   public static final PermissionRequester access$getPermissionUtil(PermissionManager $this) {
      return $this.getPermissionUtil();
   }

   public static final void access$showSettingsDialog(PermissionManager $this, Function0 onCancel) {
      $this.buildSettingsDialog(onCancel);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
