/*
 * Receives install wake-up data from the OpenInstall SDK and hands it on as an InstallParam.
 * Constructing an instance initialises the SDK with the given context. handleWakeUpIntent then
 * passes an incoming Intent to the SDK with this object as the listener. onWakeUp parses the JSON
 * payload and calls the stored callback.
 */
package app.ime.support;

import android.content.Context;
import android.content.Intent;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.zs0760.ime.helper.model.InstallParam;

import app.dialog.Logger;

import app.json.JsonParser;

import kotlin.Unit;

import java.lang.reflect.Type;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;

public final class InstallWakeUpListener extends AppWakeUpAdapter {
   private final Function1<InstallParam, Unit> installParamCallback;

   public InstallWakeUpListener(Context context, Function1<? super InstallParam, Unit> onInstallParam) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(onInstallParam, "onInstallParam");
      this.installParamCallback = (Function1<InstallParam, Unit>)onInstallParam;
      // Runs on every construction, so the SDK is initialised before any wake-up intent is
      // handled.
      OpenInstall.init(context);
   }

   // Default-argument overload: without a callback, install parameters are ignored
   public InstallWakeUpListener(Context context, Function1 onInstallParam, int mask, DefaultConstructorMarker marker) {
      // Bit 2 of the mask marks the second parameter as omitted, so the shared no-op callback
      // takes its place.
      this(context, (mask & 2) != 0 ? NoopInstallCallback.instance : onInstallParam);
   }

   public final void handleWakeUpIntent(Intent intent) {
      Logger.logError("OpenInstall", "getWakeUp -------- ");
      // A null intent is ignored, and no wake-up callback follows.
      if (intent != null) {
         OpenInstall.getWakeUp(intent, this);
      }
   }

   @Override
   public void onWakeUp(AppData appData) {
      Intrinsics.checkNotNullParameter(appData, "appData");
      Logger.logError("OpenInstall", "onWakeUp : wakeupData = " + appData);
      String data = appData.getData();
      Intrinsics.checkNotNullExpressionValue(data, "appData.getData()");

      try {
         Type type = (new InstallParamTypeToken()).getType();
         Intrinsics.checkNotNullExpressionValue(type, "typeToken");
         InstallParam param = (InstallParam)JsonParser.fromJson(data, type);
         // A payload that parses to null produces no callback.
         if (param != null) {
            this.installParamCallback.invoke(param);
         }
      } catch (Exception e) {
      }

   }
}
