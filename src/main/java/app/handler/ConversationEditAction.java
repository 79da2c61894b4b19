/*
 * Opens the conversation screen from a JSON command. execute parses the command into
 * MyConversationEditInfo, stops on a null result, and passes an OpenConversationTask to the
 * background-start permission check with the service as host. Any exception during parsing or
 * hand-off ends the call quietly. The task builds and starts the intent only when it is invoked.
 */
package app.handler;

import android.content.Context;
import android.content.Intent;

import app.dialog.BgStartPermissionUtil;
import com.zs0760.ime.IMEService;
import com.zs0760.ime.helper.model.MyConversationEditInfo;
import com.zs0760.ime.ui.ConversationActivity;

import app.json.JsonParser;

import java.lang.reflect.Type;

public final class ConversationEditAction implements Command {
   @Override
   public void execute(Context context, IMEService ime, String command) {
      try {
         // The token subclass supplies the runtime Type that the parser needs to build
         // MyConversationEditInfo.
         Type typeToken = new ConversationEditInfoTypeToken().getType();
         MyConversationEditInfo info = JsonParser.fromJson(command, typeToken);
         if (info == null) {
            return;
         }

         this.openConversation(context, ime, info);
      } catch (Exception ex) {
         // swallow
      }
   }

   private final void openConversation(Context context, IMEService host, MyConversationEditInfo info) {
      BgStartPermissionUtil.INSTANCE.checkBackgroundPermission(host, new OpenConversationTask(context, info));
   }

   static final class OpenConversationTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
      final Context context;
      final MyConversationEditInfo info;

      OpenConversationTask(Context context, MyConversationEditInfo info) {
         super(0);
         this.context = context;
         this.info = info;
      }

      public final void open() {
         Intent intent = new Intent(context, ConversationActivity.class);
         intent.putExtra("orgUuid", info.getOrg_uuid());
         // orgUuid is always sent. contentId is added only when non-empty, so the receiving screen
         // sees it absent rather than blank.
         if (info.getContent_id().length() > 0) {
            intent.putExtra("contentId", info.getContent_id());
         }

         // setFlags replaces any earlier flags with NEW_TASK alone, which allows the start from a
         // non-activity context.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         androidx.core.content.ContextCompat.startActivity(context, intent, null);
      }

      @Override
      public Object invoke() {
         this.open();
         return kotlin.Unit.INSTANCE;
      }
   }

   /**
    * The empty subclass keeps the type argument available at runtime for getType.
    */
   public static final class ConversationEditInfoTypeToken extends com.google.gson.reflect.TypeToken<MyConversationEditInfo> {
   }
}
