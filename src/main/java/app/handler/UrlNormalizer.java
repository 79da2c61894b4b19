/*
 * Adds an app_version query parameter to a full URL or a scheme-less path, and returns it in the
 * same form it arrived in.
 */
package app.handler;

import android.content.Context;

import com.zs0760.ime.App;

import app.dialog.AppUtils;
import app.dialog.UrlUtils;

public final class UrlNormalizer {
   public static final UrlNormalizer INSTANCE = new UrlNormalizer();

   private UrlNormalizer() {
   }

   public final String normalize(String originPath) {
      // appends app_version; a scheme added only for parsing is stripped again
      boolean schemeAdded = true;
      if (originPath.length() == 0) {
         return originPath;
      }
      if (!kotlin.text.StringsKt.startsWith(originPath, "http://", false) && !kotlin.text.StringsKt.startsWith(originPath, "https://", false)) {
         originPath = "http://" + originPath;
      } else {
         schemeAdded = false;
      }
      AppUtils appUtils = AppUtils.INSTANCE;
      Context applicationContext = App.Companion.getInstance().getApplicationContext();
      String url = UrlUtils.appendParams(originPath,
              kotlin.collections.MapsKt.mapOf(kotlin.TuplesKt.to("app_version", appUtils.getVersionName(applicationContext))));
      return schemeAdded ? kotlin.text.StringsKt.removePrefix(url, "http://") : url;
   }
}
