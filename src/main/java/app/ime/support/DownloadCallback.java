/*
 * Adapts the download listener to two Kotlin functions. A finished download passes its file to
 * onSuccess, and a failure calls onFailure with no details. UpdateChecker.downloadApk builds one
 * of these for each download.
 */
package app.ime.support;

import app.dialog.DownloadListenerAdapter;

import kotlin.Unit;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DownloadCallback extends DownloadListenerAdapter {
    final Function1<File, Unit> onSuccess;
    final Function0<Unit> onFailure;

    DownloadCallback(Function1<? super File, Unit> onSuccess, Function0<Unit> onFailure) {
        this.onSuccess = (Function1<File, Unit>) onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onFailure() {
        onFailure.invoke();
    }

    @Override
    public void onComplete(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        onSuccess.invoke(file);
    }
}
