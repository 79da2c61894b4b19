/*
 * Supplies the search callback that SearchBarView falls back to when none is given. It receives
 * the trimmed query and does nothing with it.
 */
package app.panel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 搜索监听器：空实现。
 */
final class DefaultSearchListener extends Lambda implements Function1 {
    public static final DefaultSearchListener INSTANCE = new DefaultSearchListener();

    DefaultSearchListener() {
        super(1);
    }

    public final void onSearch(String it) {
        // A null query still throws here, even though the query is not used afterwards.
        Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Object invoke(Object o) {
        onSearch((String) o);
        return Unit.INSTANCE;
    }
}
