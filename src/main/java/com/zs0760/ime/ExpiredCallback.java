/*
 * Zero-argument function object handed to ExpiredReceiver: invoking it calls
 * App.handleLoginExpired on the receiving App, which runs that App's private onLoginExpired.
 */
package com.zs0760.ime;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ExpiredCallback extends FunctionReferenceImpl implements Function0 {
   ExpiredCallback(Object receiver) {
      super(0, receiver, App.class, "onLoginExpired", "onLoginExpired()V", 0);
   }

   @Override
   public Object invoke() {
      this.onLoginExpired();
      return Unit.INSTANCE;
   }

   public final void onLoginExpired() {
      App.handleLoginExpired((App) this.receiver);
   }
}
