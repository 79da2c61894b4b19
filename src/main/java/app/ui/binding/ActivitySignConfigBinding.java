/*
 * Binds the activity_sign_config layout, exposing an EasyRefreshLayout, a RecyclerView and an
 * included title bar under a LinearLayout root. inflate inflates the layout and hands the result
 * to bind, which finds each child by id in turn. bind tracks the id being tried, so the
 * NullPointerException it throws on a miss names that view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.ajguan.library.EasyRefreshLayout;
import com.zs0760.ime.R;

public final class ActivitySignConfigBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EasyRefreshLayout erlSign;

  @NonNull
  public final RecyclerView rcvSign;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivitySignConfigBinding(@NonNull LinearLayout linearLayout, @NonNull EasyRefreshLayout easyRefreshLayout, @NonNull RecyclerView recyclerView, @NonNull TitleBarBinding titleBarBinding) {
    this.rootView = linearLayout;
    this.erlSign = easyRefreshLayout;
    this.rcvSign = recyclerView;
    this.titleBar = titleBarBinding;
  }

  @NonNull
  public static ActivitySignConfigBinding bind(@NonNull View view) {
    int id = R.id.erlSign;
    EasyRefreshLayout easyRefreshLayout = (EasyRefreshLayout) ViewBindings.findChildViewById(view, R.id.erlSign);
    if (easyRefreshLayout != null) {
      id = R.id.rcvSign;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rcvSign);
      if (recyclerView != null) {
        id = R.id.titleBar;
        // Unlike in ActivitySignAddBinding, the TitleBarBinding is created inside the constructor
        // call below, only after all three lookups have succeeded.
        View titleBarView = ViewBindings.findChildViewById(view, R.id.titleBar);
        if (titleBarView != null) {
          return new ActivitySignConfigBinding((LinearLayout) view, easyRefreshLayout, recyclerView, TitleBarBinding.bind(titleBarView));
        }
      }
    }
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ActivitySignConfigBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ActivitySignConfigBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
    // viewGroup only supplies LayoutParams here; attachment happens separately, and attachToParent
    // true with a null viewGroup throws NullPointerException at addView.
    View inflate = layoutInflater.inflate(R.layout.activity_sign_config, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }
}
