/*
 * Declares the two callbacks a Glide configuration module supplies: one sets builder options and
 * one registers components in the registry.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface GlideModule {

  /**
   * Applies options to the given builder.
   */
  void applyOptions(Context context, GlideBuilder builder);

  /**
   * Registers components in the given registry.
   */
  void registerComponents(Context context, Glide glide, Registry registry);
}
