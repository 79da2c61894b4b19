/*
 * Shared default for InstallWakeUpListener's install-parameter callback. It accepts the parsed
 * InstallParam and discards it.
 */
package app.ime.support;

import com.zs0760.ime.helper.model.InstallParam;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class NoopInstallCallback extends Lambda implements Function1 {
   public static final NoopInstallCallback instance = new NoopInstallCallback();

   NoopInstallCallback() {
      super(1);
   }

   public final void accept(InstallParam it) {
      // Still throws on a null argument, but onWakeUp only calls it with a non-null value.
      Intrinsics.checkNotNullParameter(it, "it");
   }

   @Override
   public Object invoke(Object o) {
      accept((InstallParam) o);
      return Unit.INSTANCE;
   }
}
