/*
 * Keeps decoders grouped under string keys and answers lookups by data type and resource type in
 * key priority order. register files a decoder under its key; on first use of a key it creates the
 * key's list and appends the key to the order. setKeyOrder reshuffles that order. The two find
 * methods walk keys in priority order and, within a key, entries in registration order. Every
 * public method synchronizes on the registry, so the map and the order list always change
 * together.
 */
package app.dataflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

/**
 * 转换器注册表
 * 管理数据解码器的注册和查找，支持优先级顺序
 */
public class ConverterRegistry {
    
    /**
     * Maps each key to its decoders in registration order; a key gets a list here only once it is
     * also in keyOrder.
     */
    private final Map<String, List<ConverterEntry<?, ?>>> entriesByKey = new HashMap<>();
    /**
     * Priority order for lookups, where earlier keys yield earlier results. A key named only in
     * setKeyOrder stays here without entries, and lookups skip it.
     */
    private final List<String> keyOrder = new ArrayList<>();

    @SuppressWarnings("unused")
    public synchronized <T, R> void register(
            String key,
            ResourceDecoder<T, R> decoder,
            Class<T> dataClass,
            Class<R> resourceClass) {
        getOrCreateEntries(key).add(new ConverterEntry<>(dataClass, resourceClass, decoder));
    }

    /**
     * Returns every decoder whose entry accepts dataClass and produces something assignable to
     * transformedClass, ordered by key and then by registration. The list is empty when nothing
     * matches.
     */
    public synchronized <T, R> List<ResourceDecoder<T, R>> findTransforms(Class<T> dataClass, Class<R> transformedClass) {
        List<ResourceDecoder<T, R>> transforms = new ArrayList<>();

        for (String key : keyOrder) {
            List<ConverterEntry<?, ?>> entries = entriesByKey.get(key);
            if (entries == null) continue;

            for (ConverterEntry<?, ?> entry : entries) {
                if (entry.matches(dataClass, transformedClass)) {
                    @SuppressWarnings("unchecked")
                    ResourceDecoder<T, R> transform = (ResourceDecoder<T, R>) entry.decoder;
                    transforms.add(transform);
                }
            }
        }

        return transforms;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<Class<R>> findResourceClasses(Class<T> dataClass, Class<R> resourceClass) {
        List<Class<R>> results = new ArrayList<>();
        
        for (String key : keyOrder) {
            List<ConverterEntry<?, ?>> entries = entriesByKey.get(key);
            if (entries == null) continue;

            for (ConverterEntry<?, ?> entry : entries) {
                // Deduplicates by resource class, so a class produced under several keys is added
                // once, at the position of the first key.
                if (entry.matches(dataClass, resourceClass) && !results.contains((Class<R>) entry.resourceClass)) {
                    results.add((Class<R>) entry.resourceClass);
                }                
            }
        }
        
        return results;
    }

    /**
     * Puts the given keys first in the given order, then appends previously known keys not named
     * there, keeping their old relative order. Example: old [a, b, c] with order [c, x] gives [c,
     * x, a, b].
     */
    public synchronized void setKeyOrder(List<String> order) {
        List<String> oldOrder = new ArrayList<>(keyOrder);
        keyOrder.clear();
        keyOrder.addAll(order);

        for (String key : oldOrder) {
            if (!order.contains(key)) {
                keyOrder.add(key);
            }
        }
    }

    /**
     * An unseen key is appended at the end, so a newly registered key has the lowest priority
     * until setKeyOrder moves it.
     */
    private synchronized List<ConverterEntry<?, ?>> getOrCreateEntries(String key) {
        if (!keyOrder.contains(key)) {
            keyOrder.add(key);
        }

        List<ConverterEntry<?, ?>> entries = entriesByKey.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(key, entries);
        }
        return entries;
    }
    
    private static class ConverterEntry<T, R> {
        private final Class<T> dataClass;
        final Class<R> resourceClass;
        final ResourceDecoder<T, R> decoder;

        public ConverterEntry(Class<T> dataClass, Class<R> resourceClass, ResourceDecoder<T, R> decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }

        /**
         * The input side accepts subtypes and the output side accepts supertypes. An entry for
         * InputStream to Bitmap matches a query for FileInputStream to Object, but not InputStream
         * to a subclass of Bitmap.
         */
        public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
