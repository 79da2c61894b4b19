/*
 * Supplies no-op progress and failure callbacks, so a subclass overrides only what it needs.
 */
package app.dialog;

// Leaves onComplete to subclasses.
public abstract class DownloadListenerAdapter implements DownloadListener {
    public DownloadListenerAdapter() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFailure() {
    }
}
