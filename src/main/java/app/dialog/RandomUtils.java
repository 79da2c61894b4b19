package app.dialog;

import java.util.Random;

public final class RandomUtils {
    public static final RandomUtils instance = new RandomUtils();

    private RandomUtils() {
    }

    // Returns a value in [min, max), or 0 when the range is empty.
    public final int randomInRange(int min, int max) {
        if (max > min) {
            // Uses a new Random per call. For example, (3, 6) yields 3, 4 or 5.
            return new Random().nextInt(max - min) + min;
        }
        return 0;
    }
}
