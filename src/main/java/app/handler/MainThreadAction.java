package app.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zs0760.ime.IMEService;

public final class MainThreadAction implements Command {
   private final x6.f_2 handlerLazy = x6.g_2.a(MainHandlerProvider.INSTANCE);

   private final Handler getMainHandler() {
      return (Handler)handlerLazy.getValue();
   }

   @Override
   public void execute(Context context, IMEService ime, String command) {
      Handler mainHandler = getMainHandler();
      mainHandler.post(() -> hideDocPanelOnMain(ime));
   }

   private static final void hideDocPanelOnMain(IMEService ime) {
      class MyFunction extends i7.j_2 implements h7.a_2 {
         @Override
         public Object b() {
             hide();
             return x6.u_2.a;
         }

         public MyFunction(Object o) {
            super(0, o, IMEService.class, "hideDocPanel", "hideDocPanel()V", 0);
         }

         public final void hide() {
            ((IMEService) b).hideDocPanel();
         }
      }
      ime.loadDocPanel(new MyFunction(ime));
   }

   static final class MainHandlerProvider extends i7.m_2<Handler> implements h7.a_2<Handler> {
      public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

      MainHandlerProvider() {
         super(0);
      }

      public final Handler b() {
         return new Handler(Looper.getMainLooper());
      }
   }
}
