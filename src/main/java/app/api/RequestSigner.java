/*
 * Builds request signatures and cache-busting URLs. Each signature is Md5Util.md5Hex of a fixed
 * prefix, an endpoint tag and DateFormatter's default-format string, so it changes only when that
 * string does.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.security.NoSuchAlgorithmException;

import app.dialog.DateFormatter;
import app.dialog.Md5Util;

public final class RequestSigner {
    public static final RequestSigner INSTANCE = new RequestSigner();

    private RequestSigner() {
    }

    public final String recordUseLogSign() throws NoSuchAlgorithmException {
        return Md5Util.instance.md5Hex("<SIGN_SALT>@record_use_log" + DateFormatter.Companion.formatPatternDefault(DateFormatter.Companion, null, 1, null));
    }

    public final String inputSign() throws NoSuchAlgorithmException {
        return Md5Util.instance.md5Hex("<SIGN_SALT>@input" + DateFormatter.Companion.formatPatternDefault(DateFormatter.Companion, null, 1, null));
    }

    public final String appendTimestamp(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Inserts the current millisecond time before every "/#/", so "h/#/a" becomes
        // "h/?time=123/#/a". A URL without "/#/" comes back unchanged.
        return StringsKt.replace(url, "/#/", "/?time=" + System.currentTimeMillis() + "/#/", false);
    }
}
