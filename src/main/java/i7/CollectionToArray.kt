/*
 * Copies a collection's elements into an object array in one pass over its iterator, taking the
 * reported size only as a first guess. The one-argument form fills a fresh array, or returns a
 * shared empty one, and trims the result to the count read. The two-argument form reuses the
 * caller's array when it is large enough and puts a null after the last element. Otherwise it
 * allocates an array of the same component type. Both forms grow the array by about half when the
 * iterator yields more than the size promised.
 */
@file:JvmName("CollectionToArray")

package i7

/**
 * Shared by every empty result of the one-argument toArray; with length zero it has no slot a
 * caller could change.
 */
private val EMPTY: Array<Any?> = arrayOfNulls<Any>(0)

/**
 * Empty input returns the shared zero-length array, so callers must not rely on getting a new
 * instance.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY

    val iter = collection.iterator()
    // The size may be nonzero while the iterator is already empty, for example after a concurrent
    // removal.
    if (!iter.hasNext()) return EMPTY

    var result: Array<Any?> = arrayOfNulls<Any>(size)
    var next = 0
    while (true) {
        result[next++] = iter.next()
        if (next < result.size) { // we're not done yet, check for the termination of the iterator
            if (!iter.hasNext()) {
                // Fewer elements than the reported size: the array is trimmed to the count
                // actually read.
                return result.copyOf(next)
            }
        } else {
            // check if the end of iterator has already been reached before the `next` check
            if (!iter.hasNext()) return result

            // the size was miscalculated -- we have allocated a smaller array than needed;
            // reallocate and continue
            val newCapacity: Int = ((next * 3) + 1) ushr 1
            // Grows by about 1.5x, e.g. next=10 gives (31 ushr 1)=15.
            result = result.copyOf(
                if (newCapacity > next) {
                    newCapacity
                } else {
                    // If growth overflowed, the array is capped at Int.MAX_VALUE-2; already at
                    // that size, it throws.
                    if (next < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError()
                }
            )
        }
    }
}

/**
 * Unlike the one-argument form, empty input never allocates: the caller's array comes back, with
 * slot 0 nulled when it has one.
 */
@Suppress("UNCHECKED_CAST")
fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // Nulling the first slot marks the end for callers that scan to the first null.
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    val iter = collection.iterator()
    if (!iter.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    // A new array keeps the runtime component type of the caller's array.
    var result: Array<Any?> = if (size <= array.size) array
    else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var next = 0
    while (true) {
        result[next++] = iter.next()
        if (next < result.size) { // we're not done yet, check for the termination of the iterator
            if (!iter.hasNext()) {
                break
            }
        } else {
            // check if the end of iterator has already been reached before the `next` check
            if (!iter.hasNext()) return result

            // the size was miscalculated -- we have allocated a smaller array than needed;
            // reallocate and continue
            val newCapacity: Int = ((next * 3) + 1) ushr 1
            // copyOf keeps the runtime component type, so a grown array still matches the caller's
            // array type.
            result = result.copyOf(
                if (newCapacity > next) {
                    newCapacity
                } else {
                    if (next < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError()
                }
            )
        }
    }

    // A reused array keeps its length, so slots after the null may still hold the caller's old
    // values; a new or grown array is trimmed to next instead.
    if (result === array) {
        // The loop exits by break only while next < result.size, so this slot always exists.
        array[next] = null // null-terminate
        return array
    } else {
        return result.copyOf(next)
    }
}
