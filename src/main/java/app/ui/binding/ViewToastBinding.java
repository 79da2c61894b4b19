/*
 * Wraps the view_toast layout, whose root is a single TextView; bind only casts the given view,
 * and getRoot returns that TextView to the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zs0760.ime.R;

public final class ViewToastBinding {
  @NonNull
  private final TextView rootView;

  private ViewToastBinding(@NonNull TextView textView) {
    this.rootView = textView;
  }

  @NonNull
  public static ViewToastBinding bind(@NonNull View view) {
    // A null view throws NullPointerException with message rootView; a root that is not a TextView
    // throws ClassCastException.
    if (view != null) {
      return new ViewToastBinding((TextView) view);
    }
    throw new NullPointerException("rootView");
  }

  @NonNull
  public static ViewToastBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public TextView getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ViewToastBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
    // viewGroup only supplies LayoutParams here; the view is added to it below only when
    // attachToParent is true.
    View inflate = layoutInflater.inflate(R.layout.view_toast, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }
}
