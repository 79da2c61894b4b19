/*
 * Binds the activity_image_preview layout, whose FrameLayout root holds an indicator TextView and
 * a ViewPager. inflate creates the tree, and bind finds both children by id, throwing if either is
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zs0760.ime.R;

import androidx.viewbinding.ViewBindings;

public final class ImagePreviewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvIndicator;

  /**
   * An androidx ViewPager; bind casts the view under R.id.vpPreview to this type.
   */
  @NonNull
  public final ViewPager vpPreview;

  private ImagePreviewBinding(@NonNull FrameLayout rootView, @NonNull TextView tvIndicator,
      @NonNull ViewPager vpPreview) {
    this.rootView = rootView;
    this.tvIndicator = tvIndicator;
    this.vpPreview = vpPreview;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here; addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePreviewBinding bind(@NonNull View rootView) {
    // If both views are missing, id is still R.id.tvIndicator when the break happens, because
    // tvIndicator is looked up first.
    int id;
    missingId: {
      id = R.id.tvIndicator;
      TextView tvIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIndicator == null) {
        break missingId;
      }

      id = R.id.vpPreview;
      ViewPager vpPreview = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (vpPreview == null) {
        break missingId;
      }

      return new ImagePreviewBinding((FrameLayout) rootView, tvIndicator, vpPreview);
    }
    // Reached only after a break out of the labelled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
