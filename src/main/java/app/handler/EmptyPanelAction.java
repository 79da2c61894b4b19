/*
 * Panel command whose execute does nothing, whatever context, service or command.
 */
package app.handler;

import android.content.Context;

import com.zs0760.ime.IMEService;

public final class EmptyPanelAction extends PanelCommand {
   @Override
   public void execute(Context context, IMEService ime, String command) {
   }
}
