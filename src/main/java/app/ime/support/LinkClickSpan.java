package app.ime.support;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zs0760.ime.R;

import x6.u_2;

public final class LinkClickSpan extends ClickableSpan {
   private final Context context;
   private final h7.a_2<u_2> click;

   public LinkClickSpan(Context context, h7.a_2<u_2> click) {
      i7.l_2.f(context, "context");
      i7.l_2.f(click, "click");
      this.context = context;
      this.click = click;
   }

   @Override
   public void onClick(View widget) {
      i7.l_2.f(widget, "widget");
      this.click.b();
   }

   @Override
   public void updateDrawState(TextPaint ds) {
      i7.l_2.f(ds, "ds");
      ds.setColor(x.b_2.b(this.context, R.color.blue));
      ds.setUnderlineText(true);
   }
}
