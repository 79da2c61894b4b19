/*
 * A first-in, first-out buffer of texts. Every method locks the same instance, so threads can add
 * and take texts without interleaving.
 */
package app.handler;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Texts waiting to be committed, in order: the keyboard commits the first one at once and each
 * further one at the next input start (IMEService.setPredictList / commitPendingText).
 */
public final class PendingConversationQueue {
    private final ArrayDeque<String> queue = new ArrayDeque<>();

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    public synchronized void clear() {
        queue.clear();
    }

    /**
     * Appends the texts in list order; null entries are skipped.
     */
    public synchronized void addAll(List<String> texts) {
        // The whole list is added under one lock, so a poll from another thread never sees only
        // part of it. ArrayDeque rejects null elements, hence the check.
        for (String text : texts) {
            if (text != null) {
                queue.add(text);
            }
        }
    }

    /**
     * Removes and returns the oldest text, or null when none is waiting.
     */
    public synchronized String poll() {
        return queue.poll();
    }
}
