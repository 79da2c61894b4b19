/*
 * Maps the view_home_panel layout to fields: a FrameLayout container, a back image and back text,
 * a login TextView and a WebViewContainer. inflate creates the tree, attaches it to the parent
 * only when asked, then calls bind. bind looks up each view by id in a fixed order and stops with
 * a NullPointerException at the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zs0760.ime.R;
import com.zs0760.ime.widget.WebViewContainer;

import androidx.viewbinding.ViewBindings;

public final class HomePanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvLogin;

  /**
   * Cast to WebViewContainer in bind, so the layout entry under this id must be that class or a
   * subclass.
   */
  @NonNull
  public final WebViewContainer webViewContainer;

  private HomePanelBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flContainer,
      @NonNull ImageView imgBack, @NonNull TextView tvBack, @NonNull TextView tvLogin,
      @NonNull WebViewContainer webViewContainer) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.imgBack = imgBack;
    this.tvBack = tvBack;
    this.tvLogin = tvLogin;
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public static HomePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, because it would then return the parent, and bind
    // needs the panel's own root.
    View root = inflater.inflate(R.layout.view_home_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePanelBinding bind(@NonNull View rootView) {
    // Set before each lookup. If flContainer is found but imgBack is absent, the break leaves id
    // at R.id.imgBack and the message names it.
    int id;
    missingId: {
      id = R.id.flContainer;
      FrameLayout flContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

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

      id = R.id.tvLogin;
      TextView tvLogin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      WebViewContainer webViewContainer = (WebViewContainer) ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      // All five views were found by this point; the root must be a LinearLayout or this cast
      // throws.
      return new HomePanelBinding((LinearLayout) rootView, flContainer, imgBack, tvBack, tvLogin,
          webViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
