/*
 * Base class with a registerComponents that does nothing, so subclasses override it only when they
 * have components to register.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class GlideModuleBase {

  /**
   * Registers components in the given registry. Does nothing by default.
   */
  public void registerComponents(Context context, Glide glide, Registry registry) {}
}
