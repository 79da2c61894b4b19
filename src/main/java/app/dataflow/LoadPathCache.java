package app.dataflow;

import f2.g_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import t1.i_2;
import t1.t_2;

public class LoadPathCache {
    private static final t_2<?, ?, ?> EMPTY_LOAD_PATH = new t_2<>(Object.class, Object.class, Object.class,
            Collections.<i_2<Object, Object, Object>>singletonList(
                    new i_2<>(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new g_2<>(), null)), null);
    private final o.a_2<n2.i_2, t_2<?, ?, ?>> loadPaths = new o.a_2<>();
    private final AtomicReference<n2.i_2> keyHolder = new AtomicReference<>();

    /**
     * Returns the entry cached for the given classes (possibly the empty placeholder), or null.
     */
    public <Data, TResource, Transcode> t_2<Data, TResource, Transcode> get(
            Class<Data> dataClass,
            Class<TResource> resourceClass,
            Class<Transcode> transcodeClass
    ) {
        t_2<Data, TResource, Transcode> result;
        n2.i_2 key = takeKey(dataClass, resourceClass, transcodeClass);
        synchronized (loadPaths) {
            @SuppressWarnings("unchecked")
            t_2<Data, TResource, Transcode> loadPath =
                    (t_2<Data, TResource, Transcode>) loadPaths.get(key);
            result = loadPath;
        }
        keyHolder.set(key);

        return result;
    }

    public boolean isEmptyLoadPath(t_2<?, ?, ?> path) {
        return EMPTY_LOAD_PATH.equals(path);
    }

    public void put(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            /* placeholder if the path does not exist */ t_2<?, ?, ?> path) {
        synchronized (loadPaths) {
            loadPaths.put(
                    new n2.i_2(dataClass, resourceClass, transcodeClass),
                    path == null ? EMPTY_LOAD_PATH : path);
        }
    }

    private n2.i_2 takeKey(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass) {
        n2.i_2 key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new n2.i_2();
        }
        key.a(dataClass, resourceClass, transcodeClass);
        return key;
    }
}
