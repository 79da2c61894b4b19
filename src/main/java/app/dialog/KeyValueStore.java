/*
 * Wraps MMKV's default instance as a singleton store for ints and Parcelable objects. init must
 * run first to initialize MMKV with a Context. Every other method fetches MMKV.defaultMMKV() on
 * each call. When that yields null, the writers do nothing, getParcelable returns null and getInt
 * returns 0.
 */
package app.dialog;

import android.content.Context;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

public final class KeyValueStore {
    public static final KeyValueStore instance = new KeyValueStore();

    private KeyValueStore() {
    }

    public final <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv != null) {
            return mmkv.decodeParcelable(key, clazz);
        }
        return null;
    }

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        MMKV.initialize(context);
    }

    public final void remove(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv != null) {
            mmkv.removeValueForKey(key);
        }
    }

    public final void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public final void putParcelable(String key, Parcelable obj) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(obj, "obj");
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv != null) {
            // Overwrites whatever was stored under key.
            mmkv.encode(key, obj);
        }
    }

    public final int getInt(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv != null) {
            // A missing key yields defaultValue.
            return mmkv.decodeInt(key, defaultValue);
        }
        // Without an MMKV instance the result is 0 whatever defaultValue is, so getInt(key, 5)
        // returns 0 in that case.
        return 0;
    }
}
