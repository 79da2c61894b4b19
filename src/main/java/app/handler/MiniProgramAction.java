/*
 * Launches a WeChat mini program described by a JSON command, after adding the app version to its
 * redirect path. A null parse result stops before anything is launched.
 */
package app.handler;

import android.content.Context;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.helper.model.MiniProgramInfo;

import app.json.JsonParser;
import wechat.WeChat;

import java.lang.reflect.Type;

public final class MiniProgramAction implements Command {
   @Override
   public void execute(Context context, IMEService ime, String command) {
      Type typeToken = new MiniProgramInfoTypeToken().getType();
      MiniProgramInfo info = JsonParser.fromJson(command, typeToken);
      if (info == null) {
         return;
      }
         
      WeChat wechat = WeChat.Companion.getInstance();
      // A missing id or redirect URL becomes an empty string, because normalize reads its
      // argument's length. An empty URL passes through normalize unchanged.
      String originalId = info.getOriginal_id();
      if (originalId == null) {
         originalId = "";
      }
      String redirectUrl = info.getRedirect_url();
      if (redirectUrl == null) {
         redirectUrl = "";
      }
      String normalized = UrlNormalizer.INSTANCE.normalize(redirectUrl);
      wechat.launchMiniProgram(originalId, normalized, info.getMiniprogramType());
   }

   public static final class MiniProgramInfoTypeToken extends com.google.gson.reflect.TypeToken<MiniProgramInfo> {
   }
}
