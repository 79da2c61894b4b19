package app.panel;

import h7.l_2;

import i7.m_2;

import x6.u_2;

/**
 * 搜索监听器：空实现。
 */
final class DefaultSearchListener extends m_2 implements l_2 {
    /**
     * One stateless instance is shared; the query is ignored.
     */
    public static final DefaultSearchListener INSTANCE = new DefaultSearchListener();

    DefaultSearchListener() {
        super(1);
    }

    public final void onSearch(String it) {
        i7.l_2.f(it, "it");
    }

    @Override
    public Object invoke(Object o) {
        // A non-String argument throws ClassCastException.
        onSearch((String) o);
        return u_2.a;
    }
}
