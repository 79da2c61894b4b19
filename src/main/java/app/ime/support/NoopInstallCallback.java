package app.ime.support;

import com.zs0760.ime.helper.model.InstallParam;

import x6.u_2;

final class NoopInstallCallback extends i7.m_2 implements h7.l_2 {
   public static final NoopInstallCallback instance = new NoopInstallCallback();

   NoopInstallCallback() {
      super(1);
   }

   public final void accept(InstallParam it) {
      i7.l_2.f(it, "it");
   }

   @Override
   public Object invoke(Object o) {
      accept((InstallParam) o);
      return u_2.a;
   }
}
