/*
 * Exposes a ViewGroup's children as a Kotlin Sequence and Iterator that walk child indexes live:
 * the child count is read again on every step, and remove() deletes the child just returned.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

/**
 * ViewGroup 扩展函数集。
 * 提供遍历 ViewGroup 子视图的方法。
 */
public final class ViewGroupKt {

    /**
     * 返回 ViewGroup 子视图的 Sequence（懒加载可迭代序列）。
     *
     * @param receiver 目标 ViewGroup
     * @return 子视图的可迭代序列
     */
    public static final Sequence<View> children(ViewGroup receiver) {
        // Each iteration asks for a new iterator starting at index 0, so the sequence can be
        // traversed repeatedly and always sees the current children.
        return new Sequence<View>() {
            @Override
            public Iterator<View> iterator() {
                return ViewGroupKt.iterator(receiver);
            }
        };
    }

    /**
     * 返回 ViewGroup 子视图的迭代器。
     * 内部实现一个 Iterator，通过 getChildAt 按索引逐个获取子视图。
     *
     * @param receiver 目标 ViewGroup
     * @return 子视图迭代器
     */
    public static final Iterator<View> iterator(ViewGroup receiver) {
        final class ViewGroupIterator implements Iterator<View>, KMappedMarker {
            /**
             * Index of the next child to return. It starts at 0 and is shared by next() and
             * remove().
             */
            private int index;

            ViewGroupIterator() {
            }

            /**
             * 按索引获取下一个子视图，索引自增。
             * 如果取到的视图为空，抛出 IndexOutOfBoundsException。
             */
            @Override
            public View next() {
                View result;
                int currentIndex = index;
                // The index advances before the lookup, so a failed next() still moves past the
                // missing slot.
                index = currentIndex + 1;
                result = receiver.getChildAt(currentIndex);
                // getChildAt returns null for an index out of range, which happens when next() is
                // called after hasNext() is false or after children were removed elsewhere.
                if (result == null) {
                    throw new IndexOutOfBoundsException();
                }
                return result;
            }

            /**
             * 判断是否还有下一个子视图。
             * 比较当前索引与 ViewGroup 的子视图总数。
             */
            @Override
            public boolean hasNext() {
                // The child count is read on each call, so adding or removing children during
                // iteration changes where the loop stops.
                return index < receiver.getChildCount();
            }

            /**
             * 移除上次 next() 返回的子视图。
             * 先将索引回退（因为 next 已经自增），再移除对应位置的子视图。
             */
            @Override
            public void remove() {
                // Stepping the index back keeps iteration in place. Example: next() returned child
                // 1 and index is 2; remove deletes child 1 and sets index to 1, so next() returns
                // the former child 2.
                receiver.removeViewAt(--index);
            }
        }
        return new ViewGroupIterator();
    }
}
