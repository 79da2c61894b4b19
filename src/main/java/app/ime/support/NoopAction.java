package app.ime.support;

import x6.u_2;

final class NoopAction extends i7.m_2 implements h7.a_2 {
   public static final NoopAction instance = new NoopAction();

   NoopAction() {
      super(0);
   }

   public final void doNothing() {
   }

   @Override
   public Object b() {
      doNothing();
      return u_2.a;
   }
}
