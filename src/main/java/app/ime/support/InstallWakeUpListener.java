package app.ime.support;

import android.content.Context;
import android.content.Intent;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.zs0760.ime.helper.model.InstallParam;

import app.dialog.Logger;

import json.JsonParser;

import x6.u_2;

import java.lang.reflect.Type;

public final class InstallWakeUpListener extends AppWakeUpAdapter {
   private final h7.l_2<InstallParam, u_2> installParamCallback;

   public InstallWakeUpListener(Context context, h7.l_2<? super InstallParam, u_2> onInstallParam) {
      i7.l_2.f(context, "context");
      i7.l_2.f(onInstallParam, "onInstallParam");
      this.installParamCallback = (h7.l_2<InstallParam, u_2>)onInstallParam;
      OpenInstall.init(context);
   }

   // Default-argument overload: without a callback, install parameters are ignored
   public InstallWakeUpListener(Context context, h7.l_2 onInstallParam, int mask, i7.g_2 marker) {
      this(context, (mask & 2) != 0 ? NoopInstallCallback.instance : onInstallParam);
   }

   public final void handleWakeUpIntent(Intent intent) {
      Logger.logError("OpenInstall", "getWakeUp -------- ");
      if (intent != null) {
         OpenInstall.getWakeUp(intent, this);
      }
   }

   @Override
   public void onWakeUp(AppData appData) {
      i7.l_2.f(appData, "appData");
      Logger.logError("OpenInstall", "onWakeUp : wakeupData = " + appData);
      String data = appData.getData();
      i7.l_2.e(data, "appData.getData()");

      try {
         Type type = (new InstallParamTypeToken()).e();
         i7.l_2.e(type, "typeToken");
         InstallParam param = (InstallParam)JsonParser.fromJson(data, type);
         if (param != null) {
            this.installParamCallback.invoke(param);
         }
      } catch (Exception e) {
      }

   }
}
