package app.ime.support;

import app.dialog.DownloadListenerAdapter;

import x6.u_2;

import java.io.File;

public final class DownloadCallback extends DownloadListenerAdapter {
    final h7.l_2<File, u_2> onSuccess;
    final h7.a_2<u_2> onFailure;

    DownloadCallback(h7.l_2<? super File, u_2> onSuccess, h7.a_2<u_2> onFailure) {
        this.onSuccess = (h7.l_2<File, u_2>) onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onStart() {
        onFailure.b();
    }

    @Override
    public void onComplete(File file) {
        i7.l_2.f(file, "file");
        onSuccess.invoke(file);
    }
}
