/*
 * Clickable text span that draws as an underlined link in the app's blue colour resource. When
 * tapped, it runs the supplied function. The tapped widget is only null-checked and is not passed
 * on.
 */
package app.ime.support;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zs0760.ime.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import androidx.core.content.ContextCompat;

public final class LinkClickSpan extends ClickableSpan {
   private final Context context;
   private final Function0<Unit> click;

   public LinkClickSpan(Context context, Function0<Unit> click) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(click, "click");
      this.context = context;
      this.click = click;
   }

   @Override
   public void onClick(View widget) {
      Intrinsics.checkNotNullParameter(widget, "widget");
      this.click.invoke();
   }

   @Override
   public void updateDrawState(TextPaint ds) {
      Intrinsics.checkNotNullParameter(ds, "ds");
      // The colour is resolved from the stored context each time the span is drawn.
      ds.setColor(ContextCompat.getColor(this.context, R.color.blue));
      ds.setUnderlineText(true);
   }
}
