/*
 * Caches LoadPath lookups keyed by the triple of data, resource and transcode class. A miss is
 * stored as a shared empty placeholder, so a known absence differs from a null "not yet looked up"
 * result; isEmptyLoadPath recognizes the placeholder. get fills one reusable MultiClassKey held in
 * an AtomicReference, reads the map under a lock on the map, and hands the key back afterwards.
 * put always stores a fresh key.
 */
package app.dataflow;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

public class LoadPathCache {
    /**
     * Stands for a looked-up miss: an Object-to-Object path whose single decode path has no
     * decoders and a unit transcoder.
     */
    private static final LoadPath<?, ?, ?> EMPTY_LOAD_PATH = new LoadPath<>(Object.class, Object.class, Object.class,
            Collections.<DecodePath<Object, Object, Object>>singletonList(
                    new DecodePath<>(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new UnitTranscoder<>(), null)), null);
    private final androidx.collection.ArrayMap<com.bumptech.glide.util.MultiClassKey, LoadPath<?, ?, ?>> loadPaths = new androidx.collection.ArrayMap<>();
    /**
     * Holds at most one spare lookup key. takeKey empties the holder, so a concurrent call that
     * finds it empty allocates its own key.
     */
    private final AtomicReference<com.bumptech.glide.util.MultiClassKey> keyHolder = new AtomicReference<>();

    /**
     * Returns the entry cached for the given classes (possibly the empty placeholder), or null.
     */
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            Class<Data> dataClass,
            Class<TResource> resourceClass,
            Class<Transcode> transcodeClass
    ) {
        LoadPath<Data, TResource, Transcode> result;
        com.bumptech.glide.util.MultiClassKey key = takeKey(dataClass, resourceClass, transcodeClass);
        synchronized (loadPaths) {
            @SuppressWarnings("unchecked")
            LoadPath<Data, TResource, Transcode> loadPath =
                    (LoadPath<Data, TResource, Transcode>) loadPaths.get(key);
            result = loadPath;
        }
        // The key goes back for reuse only after the lookup. It was never stored in the map, so
        // refilling it later cannot disturb cached entries.
        keyHolder.set(key);

        return result;
    }

    public boolean isEmptyLoadPath(LoadPath<?, ?, ?> path) {
        return EMPTY_LOAD_PATH.equals(path);
    }

    public void put(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            /* placeholder if the path does not exist */ LoadPath<?, ?, ?> path) {
        synchronized (loadPaths) {
            // A new key is required here because the map keeps it; storing the reusable lookup key
            // would let a later set change a stored key.
            loadPaths.put(
                    new com.bumptech.glide.util.MultiClassKey(dataClass, resourceClass, transcodeClass),
                    path == null ? EMPTY_LOAD_PATH : path);
        }
    }

    /**
     * getAndSet(null) ensures two threads never fill the same key instance at once.
     */
    private com.bumptech.glide.util.MultiClassKey takeKey(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass) {
        com.bumptech.glide.util.MultiClassKey key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new com.bumptech.glide.util.MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }
}
