package app.panel;

import h7.a_2;

import i7.m_2;

import x6.u_2;

/**
 * 返回监听器：空实现。
 */
final class DefaultBackListener extends m_2 implements a_2 {
    /**
     * Stateless and shared; SearchBarView uses it when mask bit 64 is set.
     */
    public static final DefaultBackListener INSTANCE = new DefaultBackListener();

    DefaultBackListener() {
        super(0);
    }

    public final void onBack() {
    }

    @Override
    public Object b() {
        onBack();
        return u_2.a;
    }
}
