package app.dialog;

import java.io.File;

/**
 * Callbacks around a download. onComplete receives the resulting file; onFailure is called when the
 * download fails (no connection, an error status or a connection lost mid-file).
 */
public abstract interface DownloadListener
{
  public abstract void onComplete(File file);
  
  public abstract void onProgress(int progress);
  
  public abstract void onFailure();
}
