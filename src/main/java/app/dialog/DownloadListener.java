package app.dialog;

import java.io.File;

/**
 * Callbacks around a download. onComplete receives the resulting file.
 */
public abstract interface DownloadListener
{
  public abstract void onComplete(File file);
  
  public abstract void onProgress(int progress);
  
  public abstract void onStart();
}
