/*
 * Gives typed access to the back image, back text and WebView of the view_help_panel layout.
 * inflate inflates the layout, optionally adds it to the parent, and passes the root to bind,
 * which finds the three views by id or throws naming the missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zs0760.ime.R;

import androidx.viewbinding.ViewBindings;

public final class HelpPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final WebView wvHelp;

  private HelpPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgBack,
      @NonNull TextView tvBack, @NonNull WebView wvHelp) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.tvBack = tvBack;
    this.wvHelp = wvHelp;
  }

  /**
   * The only inflate entry point here. Its parent argument may be null only when attachToParent is
   * false.
   */
  @NonNull
  public static HelpPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_help_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpPanelBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the exception after the labelled block reports the right
    // view.
    int id;
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.tvBack;
      TextView tvBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.wvHelp;
      // The cast to WebView throws ClassCastException if the view under R.id.wvHelp has another
      // type.
      WebView wvHelp = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (wvHelp == null) {
        break missingId;
      }

      // The root is kept as a LinearLayout; binding a root of any other type fails on this cast.
      return new HelpPanelBinding((LinearLayout) rootView, imgBack, tvBack, wvHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
