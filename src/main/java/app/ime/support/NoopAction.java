/*
 * Shared do-nothing callback. PermissionManager's default-argument overload uses it when no
 * onExplainCancel is given.
 */
package app.ime.support;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class NoopAction extends Lambda implements Function0 {
   public static final NoopAction instance = new NoopAction();

   NoopAction() {
      super(0);
   }

   public final void doNothing() {
   }

   @Override
   public Object invoke() {
      doNothing();
      return Unit.INSTANCE;
   }
}
