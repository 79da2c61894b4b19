/*
 * One-argument function object handed to AuthRefreshReceiver: invoke casts its argument to
 * AuthResult and passes it through App.handleAuthRefresh to the receiving App's private
 * onAuthRefresh.
 */
package com.zs0760.ime;

import com.zs0760.ime.api.model.AuthResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class AuthRefreshCallback extends FunctionReferenceImpl implements Function1 {
   AuthRefreshCallback(Object receiver) {
      super(1, receiver, App.class, "onAuthRefresh", "onAuthRefresh(Lcom/zs0760/ime/api/model/AuthResult;)V", 0);
   }

   @Override
   public Object invoke(Object result) {
      this.invoke((AuthResult) result);
      return Unit.INSTANCE;
   }

   public final void invoke(AuthResult result) {
      App.handleAuthRefresh((App) this.receiver, result);
   }
}
