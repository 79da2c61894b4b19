/*
 * Parses the page's EditConversationInfo JSON and opens the doc panel's edit box with it. Other
 * panels ignore the message. The nested token subclass gives Gson the full type to build.
 */
package app.handler;

import android.content.Context;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.helper.model.EditConversationInfo;
import com.zs0760.ime.widget.DocPanelView;

import app.json.JsonParser;

import java.lang.reflect.Type;

public final class EditInPanelAction extends PanelCommand {
   @Override
   public void execute(Context context, IMEService ime, String command) {
      // Any exception from parsing or from showing the box is dropped, and no error goes back to
      // the page.
      try {
         Type typeToken = new EditConversationInfoTypeToken().getType();
         EditConversationInfo info = JsonParser.fromJson(command, typeToken);
         InputView panel = getPanel();
         DocPanelView docPanel = panel instanceof DocPanelView ? (DocPanelView)panel : null;
         if (docPanel != null) {
            docPanel.showEditConversation(info);
         }
      } catch (Exception ex) {
         // swallow
      }
   }

   public static final class EditConversationInfoTypeToken extends com.google.gson.reflect.TypeToken<EditConversationInfo> {
   }
}
