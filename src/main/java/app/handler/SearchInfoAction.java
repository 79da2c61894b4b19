/*
 * Shows search results parsed from a JSON command in the current panel, but only when that panel
 * is a DocPanelView. Any other panel type, or a parse failure, leaves the UI unchanged.
 */
package app.handler;

import android.content.Context;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.helper.model.SearchInfo;
import com.zs0760.ime.widget.DocPanelView;

import app.json.JsonParser;

import java.lang.reflect.Type;

public final class SearchInfoAction extends PanelCommand {
   @Override
   public void execute(Context context, IMEService ime, String command) {
      try {
         Type typeToken = new SearchInfoTypeToken().getType();
         SearchInfo info = JsonParser.fromJson(command, typeToken);
         InputView panel = getPanel();
         DocPanelView docPanel = panel instanceof DocPanelView ? (DocPanelView)panel : null;
         if (docPanel != null) {
            docPanel.showSearchView(info);
         }
      } catch (Exception ex) {
         // Failures are printed here rather than rethrown, so the command source never sees them.
         ex.printStackTrace();
      }
   }

   public static final class SearchInfoTypeToken extends com.google.gson.reflect.TypeToken<SearchInfo> {
   }
}
