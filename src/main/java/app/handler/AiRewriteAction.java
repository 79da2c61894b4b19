/*
 * Shows the doc panel's AI rewrite bar for the SearchInfo that the page sends as JSON. It reuses
 * SearchInfoAction's type token because both commands carry the same data.
 */
package app.handler;

import android.content.Context;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.helper.model.SearchInfo;
import com.zs0760.ime.widget.DocPanelView;

import app.json.JsonParser;

import java.lang.reflect.Type;

public final class AiRewriteAction extends PanelCommand {
   @Override
   public void execute(Context context, IMEService ime, String command) {
      try {
         Type typeToken = new SearchInfoAction.SearchInfoTypeToken().getType();
         SearchInfo info = JsonParser.fromJson(command, typeToken);
         InputView panel = getPanel();
         // When no panel is bound, or the panel is not a DocPanelView, nothing is shown.
         DocPanelView docPanel = panel instanceof DocPanelView ? (DocPanelView)panel : null;
         if (docPanel != null) {
            docPanel.showAiRewriteView(info);
         }
      } catch (Exception ex) {
         // swallow
      }
   }
}
