/*
 * Reloads the doc panel and hands it hideInputView as the function to call back. execute only
 * posts this work to a main-thread handler, which is created on first use. The command therefore
 * returns at once, and the reload runs on the main thread.
 */
package app.handler;

import android.content.Context;
import android.os.Handler;

import com.zs0760.ime.IMEService;

public final class ReloadAndHideAction implements Command {
   private final kotlin.Lazy handlerLazy = kotlin.LazyKt.lazy(MainHandlerProvider.INSTANCE);

   private final Handler getMainHandler() {
      return (Handler)handlerLazy.getValue();
   }

   @Override
   public void execute(Context context, IMEService ime, String command) {
      Handler mainHandler = getMainHandler();
      mainHandler.post(() -> reloadAndHide(ime));
   }

   private static final void reloadAndHide(IMEService ime) {
      // A function object bound to the given service, so loadDocPanel can call hideInputView on
      // it.
      class HideInputViewRef extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
         @Override
         public Object invoke() {
             hide();
             return kotlin.Unit.INSTANCE;
         }

         public HideInputViewRef(Object o) {
            super(0, o, IMEService.class, "hideInputView", "hideInputView()V", 0);
         }

         public final void hide() {
            ((IMEService) receiver).hideInputView();
         }
      }
      ime.loadDocPanel(new HideInputViewRef(ime));
   }
}
