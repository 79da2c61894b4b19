/*
 * Sets the doc panel's height from the number in the message. Text that is not a number becomes 0:
 * "45" gives 45f, and "abc" gives 0f.
 */
package app.handler;

import android.content.Context;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.widget.DocPanelView;

public final class PanelHeightAction extends PanelCommand {
   @Override
   public void execute(Context context, IMEService ime, String command) {
      Float heightValue = kotlin.text.StringsKt.toFloatOrNull(command);
      float targetHeight = heightValue != null ? heightValue : 0f;
      InputView panel = getPanel();
      DocPanelView docPanel = panel instanceof DocPanelView ? (DocPanelView) panel : null;
      if (docPanel != null) {
         docPanel.changePanelHeight(targetHeight);
      }
   }
}
