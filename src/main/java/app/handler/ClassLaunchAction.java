/*
 * Opens a screen named by its fully qualified class name. execute ignores an empty name and
 * otherwise hands a LaunchClassTask to the background-start permission check as its callback. The
 * task resolves the class by reflection and either routes to the sale letter helper or starts the
 * activity in a fresh task.
 */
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
      final String className;
      final Context context;

      LaunchClassTask(String className, Context context) {
         super(0);
         this.className = className;
         this.context = context;
      }

      public final void launch() {
         try {
            // Class.forName throws for an unknown name; that exception reaches the catch below and
            // the call ends without launching anything.
            Class clazz = Class.forName(className);
            Intent intent = new Intent(context, clazz);
            if (kotlin.jvm.internal.Intrinsics.areEqual(clazz, SaleLetterActivity.class)) {
               SaleHelper.INSTANCE.openSaleLetter(context);
            } else {
             // NEW_TASK lets an activity start from a non-activity context, and CLEAR_TASK clears
             // the task it lands in first.
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
             androidx.core.content.ContextCompat.startActivity(context, intent, null);
            }
         } catch (Exception ex) {
            // swallow
         }
      }

      /**
       * This is the Kotlin Function0 entry point, so it returns Unit as Kotlin callers expect.
       */
      @Override
      public Object invoke() {
         this.launch();
         return kotlin.Unit.INSTANCE;
      }
   }
}
