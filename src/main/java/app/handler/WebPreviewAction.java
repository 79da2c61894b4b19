/*
 * Opens an in-app web preview from a JSON command holding a title, a URL and a title bar flag.
 * execute parses the JSON and gives an OpenWebPreviewTask to the background-start permission
 * check; a parse error is printed and nothing opens. When invoked, the task fills the intent
 * extras, using defaults for missing fields, and starts the activity from the service.
 */
package app.handler;

import android.content.Context;
import android.content.Intent;

import app.dialog.BgStartPermissionUtil;
import com.zs0760.ime.IMEService;
import com.zs0760.ime.ui.WebPreviewActivity;

import org.json.JSONObject;

public final class WebPreviewAction implements Command {
   @Override
   public void execute(Context context, IMEService ime, String command) {
      try {
         JSONObject obj = new JSONObject(command);
         BgStartPermissionUtil.INSTANCE.checkBackgroundPermission(ime, new OpenWebPreviewTask(ime, obj));
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }
   static final class OpenWebPreviewTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
      final IMEService service;
      final JSONObject obj;

      OpenWebPreviewTask(IMEService service, JSONObject obj) {
         super(0);
         this.service = service;
         this.obj = obj;
      }

      public final void open() {
         try {
            Intent intent = new Intent(service, WebPreviewActivity.class);
            // A missing text key falls back to a fixed default title, and a missing url becomes an
            // empty string. The title bar shows unless titleBarVisible is false.
            String name = obj.optString("text", null);
            if (name == null) {
               name = "预览网页";
            }

            intent.putExtra("name", name);
            String url = obj.optString("url", null);
            if (url == null) {
               url = "";
            }

            intent.putExtra("url", url);
            intent.putExtra("titlebar_visible", obj.optBoolean("titleBarVisible", true));
            // NEW_TASK lets the service start an activity, and CLEAR_TASK starts it in a cleared
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            service.startActivity(intent);
         } catch (Throwable ex) {
            // rethrows checked exceptions (e.g. a missing key) unchanged
            throw rethrowUnchecked(ex);
         }
      }

      @Override
      public Object invoke() {
         this.open();
         return kotlin.Unit.INSTANCE;
      }

      /**
       * T is inferred as RuntimeException at the call site and the cast is erased. The original
       * throwable therefore leaves unwrapped, with no throws clause needed. The return type lets
       * callers write throw, which ends the method for the compiler.
       */
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
