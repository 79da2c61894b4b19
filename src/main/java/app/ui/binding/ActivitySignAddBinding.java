/*
 * Binds the activity_sign_add layout: a LinearLayout root holding an EditText, a TextView and an
 * included title bar that is wrapped in its own TitleBarBinding. Callers either pass an inflated
 * root to bind or use inflate, which inflates the layout and then calls bind. bind looks up each
 * child by id and throws NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zs0760.ime.R;

public final class ActivitySignAddBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtContent;

  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final TextView tvSignLength;

  private ActivitySignAddBinding(@NonNull LinearLayout linearLayout, @NonNull EditText editText, @NonNull TitleBarBinding titleBarBinding, @NonNull TextView textView) {
    this.rootView = linearLayout;
    this.edtContent = editText;
    this.titleBar = titleBarBinding;
    this.tvSignLength = textView;
  }

  @NonNull
  public static ActivitySignAddBinding bind(@NonNull View view) {
    int id = R.id.edtContent;
    EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.edtContent);
    if (editText != null) {
      id = R.id.titleBar;
      // The included title bar is found as a plain View by id titleBar and handed to
      // TitleBarBinding.bind before tvSignLength is looked up, so the nested binding is built even
      // when tvSignLength then turns out to be missing.
      View titleBarView = ViewBindings.findChildViewById(view, R.id.titleBar);
      if (titleBarView != null) {
        TitleBarBinding bind = TitleBarBinding.bind(titleBarView);
        id = R.id.tvSignLength;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tvSignLength);
        if (textView != null) {
          // The root is cast to LinearLayout; a root of any other class throws ClassCastException
          // here, after all children were found.
          return new ActivitySignAddBinding((LinearLayout) view, editText, bind, textView);
        }
      }
    }
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ActivitySignAddBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ActivitySignAddBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
    View inflate = layoutInflater.inflate(R.layout.activity_sign_add, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }
}
