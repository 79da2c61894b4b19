/*
 * Formats a moment as text using a SimpleDateFormat pattern in the device's default locale. The
 * moment is either the current time or a given epoch-millisecond value. Callers go through the
 * static Companion instance. formatPatternDefault swaps in the "yyyy-MM-dd" pattern when the mask
 * asks for the default and then delegates to formatPattern.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Uses "yyyy-MM-dd" when bit 0 of the mask is set.
        public static String formatPatternDefault(Companion companion, String str, int mask, Object marker) {
            if ((mask & 1) != 0) {
                str = "yyyy-MM-dd";
            }
            // A mask without bit 0 keeps the caller's pattern, so a mask of 0 passes str through
            // unchanged.
            return companion.formatPattern(str);
        }

        /**
         * Builds a fresh SimpleDateFormat on every call, so no formatter state is shared between
         * calls or threads. With "yyyy-MM-dd" the result is the year, month and day joined by
         * hyphens.
         */
        public final String formatPattern(String str) {
            Intrinsics.checkNotNullParameter(str, "pattern");
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, 3);
            calendar.getTimeInMillis();
            String format = simpleDateFormat.format(date);
            Intrinsics.checkNotNullExpressionValue(format, "sdf.format(date)");
            return format;
        }

        /**
         * Works like formatPattern but for the instant millis milliseconds after the epoch. An
         * invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
         */
        public final String formatMillis(long millis, String str) {
            Intrinsics.checkNotNullParameter(str, "pattern");
            Date date = new Date(millis);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, 3);
            calendar.getTimeInMillis();
            String format = simpleDateFormat.format(date);
            Intrinsics.checkNotNullExpressionValue(format, "sdf.format(date)");
            return format;
        }
    }
}
