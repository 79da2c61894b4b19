// Stand-in for the OpenInstall attribution SDK (com.fm.openinstall), which no registry serves. It has
// no attribution server: init/preInit only remember the context, and getWakeUp hands the parameters
// of the link that opened the app (the query of the intent's data URI) to the adapter as JSON.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

public final class OpenInstall {
    private static Context appContext;

    private OpenInstall() {
    }

    public static void preInit(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Returns whether the intent was a wake-up by link (then the adapter has been called). */
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque()) return false;
        JSONObject params = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (org.json.JSONException e) {
            return false;
        }
        adapter.onWakeUp(new AppData(params.toString()));
        return true;
    }
}
