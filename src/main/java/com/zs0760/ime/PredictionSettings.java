/*
 * Keeps a process-wide prediction flag in a static field. The flag is false until
 * loadPredictionSetting reads the "Prediction" preference, which defaults to true when unset.
 */
package com.zs0760.ime;

import android.content.Context;
import android.preference.PreferenceManager;

public class PredictionSettings {
    private static boolean predictionEnabled = false;

    public static void loadPredictionSetting(Context context) {
        var prefs = PreferenceManager.getDefaultSharedPreferences(context);
        predictionEnabled = prefs.getBoolean("Prediction", true);
    }

    public static boolean isPredictionEnabled() {
        return predictionEnabled;
    }


}
