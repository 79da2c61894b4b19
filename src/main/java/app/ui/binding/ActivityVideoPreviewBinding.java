/*
 * Wraps the activity_video_preview layout, whose root is itself a WebView with no child views
 * bound, so bind just casts the given view and getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zs0760.ime.R;

public final class ActivityVideoPreviewBinding {
  @NonNull
  private final WebView rootView;

  private ActivityVideoPreviewBinding(@NonNull WebView webView) {
    this.rootView = webView;
  }

  @NonNull
  public static ActivityVideoPreviewBinding bind(@NonNull View view) {
    // No child lookup is needed; a null view gives a NullPointerException with message rootView,
    // and a view that is not a WebView gives ClassCastException.
    if (view != null) {
      return new ActivityVideoPreviewBinding((WebView) view);
    }
    throw new NullPointerException("rootView");
  }

  @NonNull
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public WebView getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
    View inflate = layoutInflater.inflate(R.layout.activity_video_preview, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }
}
