package app.handler;

import android.content.Context;
import android.content.Intent;

import app.dialog.BgStartPermissionUtil;
import com.zs0760.ime.IMEService;
import com.zs0760.ime.ui.SaleLetterActivity;

public final class ClassLaunchAction implements Command {
   @Override
   public void execute(Context context, IMEService ime, String command) {
      if (command.length() == 0) {
         return;
      }
      BgStartPermissionUtil.INSTANCE.checkBackgroundPermission(context, new LaunchClassTask(command, context));
   }

   static final class LaunchClassTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
      final String cmd;
      final Context context;

      LaunchClassTask(String cmd, Context context) {
         super(0);
         this.cmd = cmd;
         this.context = context;
      }

      public final void invoke2() {
         try {
            Class clazz = Class.forName(cmd);
            Intent intent = new Intent(context, clazz);
            if (kotlin.jvm.internal.Intrinsics.areEqual(clazz, SaleLetterActivity.class)) {
               SaleHelper.INSTANCE.openSaleLetter(context);
            } else {
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
             androidx.core.content.ContextCompat.startActivity(context, intent, null);
            }
         } catch (Exception ex) {
            // swallow
         }
      }

      @Override
      public Object invoke() {
         this.invoke2();
         return kotlin.Unit.INSTANCE;
      }
   }
}
