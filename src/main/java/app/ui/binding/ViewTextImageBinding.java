/*
 * Binds the view_text_image layout, a LinearLayout root with an ImageView imgMenu and a TextView
 * tvTitle. Callers use inflate, which inflates the layout and then calls bind, or call bind
 * directly on a view inflated elsewhere. bind looks up imgMenu first, then tvTitle, and throws
 * NullPointerException naming whichever is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zs0760.ime.R;

public final class ViewTextImageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final TextView tvTitle;

  private ViewTextImageBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull TextView textView) {
    this.rootView = linearLayout;
    this.imgMenu = imageView;
    this.tvTitle = textView;
  }

  @NonNull
  public static ViewTextImageBinding bind(@NonNull View view) {
    int id = R.id.imgMenu;
    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.imgMenu);
    if (imageView != null) {
      id = R.id.tvTitle;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);
      if (textView != null) {
        return new ViewTextImageBinding((LinearLayout) view, imageView, textView);
      }
    }
    // Example: if imgMenu is found but tvTitle is not, id was last set to R.id.tvTitle, so the
    // message ends with tvTitle's full resource name.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ViewTextImageBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // Without a parent, the root's layout_ attributes are not turned into LayoutParams until the
    // caller adds the view somewhere.
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ViewTextImageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
    View inflate = layoutInflater.inflate(R.layout.view_text_image, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }
}
