package app.handler;

import android.content.Context;

import com.zs0760.ime.App;

import app.dialog.AppUtils2;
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
      if (!p7.m_2.z(originPath, "http://", false, 2, null) && !p7.m_2.z(originPath, "https://", false, 2, null)) {
         originPath = "http://" + originPath;
      } else {
         schemeAdded = false;
      }
      AppUtils2 appUtils = AppUtils2.INSTANCE;
      Context applicationContext = App.Companion.getInstance().getApplicationContext();
      String url = UrlUtils.addOrAppendQueryParameters(originPath,
              y6.a0_2.b(x6.r_2.a("app_version", appUtils.getVersionName(applicationContext))));
      return schemeAdded ? p7.m_2.d0(url, "http://") : url;
   }
}
