package app.panel;

import app.ime.support.TextInputHelper;

import h7.l_2;

import i7.m_2;

import x6.u_2;

/**
 * 输入变更监听器：空实现。
 */
final class DefaultInputChangeListener extends m_2 implements l_2 {
    public static final DefaultInputChangeListener INSTANCE = new DefaultInputChangeListener();

    DefaultInputChangeListener() {
        super(1);
    }

    public final void onInputChange(TextInputHelper textInputHelper) {
    }

    @Override
    public Object invoke(Object o) {
        // Null casts without error, which matters because SearchBarView passes null on focus loss.
        onInputChange((TextInputHelper) o);
        return u_2.a;
    }
}
