/*
 * Routes a startup call to one of two paths once the SDK is enabled for the given context:
 * InitFlags mode 1 starts the background startup report, and any other mode calls a method found
 * by reflection when the class loads. The static block resolves that method once; any lookup
 * failure is swallowed and leaves initMethod null, and dispatchInit then does nothing on that
 * path.
 */
package app.startup;

import android.content.Context;

import java.lang.reflect.Method;

import flags.InitFlags;

import sdk.SdkState;

public class ReflectiveInitializer {
    private static Class<?> targetClass = null;
    private static Method initMethod = null;

    static {
        try {
            targetClass = IntDefaults.class;
            // 通过反射查找初始化入口，找不到时保持为空
            Method method = IntDefaults.class.getDeclaredMethod("initAndSendInternal", Context.class);
            if (method != null) {
                initMethod = method;
            }
        } catch (Throwable ignored) {
        }

    }

    public static void dispatchInit(Context ctx) {
        // A null context or a disabled SDK returns without doing anything.
        if (ctx != null && SdkState.isEnabled(ctx)) {
            if (InitFlags.mode == 1) {
                StartupReporter.reportInBackground(ctx);
            } else {
                if (targetClass != null && initMethod != null) {
                    try {
                        // For a static method the first argument to invoke is ignored; any error
                        // from the call is swallowed so startup goes on.
                        initMethod.invoke(targetClass, ctx);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }
}
