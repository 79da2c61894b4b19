/*
 * Per-view click throttle shared across the app through one instance. isDoubleClick stamps every
 * call it sees, and clearClick forgets a view so that its next click counts as a first click.
 */
package app.ime.support;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class ClickDebouncer {
   public static final ClickDebouncer instance = new ClickDebouncer();
   /**
    * Last click time per view. An entry stays until clearClick removes it.
    */
   private static final Map<View, Long> clickTimes = new LinkedHashMap<>();

   private ClickDebouncer() {
   }

   // Records this click and reports whether the previous click on the view was less than 500 ms ago
   public final boolean isDoubleClick(View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      Map map = clickTimes;
      Long last = (Long)map.get(view);
      // A view with no entry counts as clicked at time 0, so its first click is far more than 500
      // ms later and never counts as a double click.
      long lastTime = last != null ? (long)last : 0L;
      long currentTime = System.currentTimeMillis();
      // The time is stored even when the click is rejected. Clicks at 1000, 1400 and 1800 ms
      // therefore all count as double clicks after the first.
      map.put(view, currentTime);
      return currentTime - lastTime < 500L;
   }

   public final void clearClick(View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      Map map = clickTimes;
      if (map.containsKey(view)) {
         map.remove(view);
      }
   }
}
