/*
 * Wraps the view_image_upload layout: a FrameLayout root holding a main ImageFilterView and a
 * delete ImageView. inflate builds the tree, adds it to the parent when requested, and calls bind,
 * which finds both views or throws with the missing view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.zs0760.ime.R;

import androidx.viewbinding.ViewBindings;

public final class ImageUploadBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * An ImageFilterView from the ConstraintLayout utils; bind casts the view under R.id.imageMain
   * to it.
   */
  @NonNull
  public final ImageFilterView imageMain;

  @NonNull
  public final ImageView imgDelete;

  private ImageUploadBinding(@NonNull FrameLayout rootView, @NonNull ImageFilterView imageMain,
      @NonNull ImageView imgDelete) {
    this.rootView = rootView;
    this.imageMain = imageMain;
    this.imgDelete = imgDelete;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_image_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageUploadBinding bind(@NonNull View rootView) {
    // Records the current lookup's id for the error path after the block.
    int id;
    missingId: {
      id = R.id.imageMain;
      ImageFilterView imageMain = (ImageFilterView) ViewBindings.findChildViewById(rootView, id);
      if (imageMain == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ImageUploadBinding((FrameLayout) rootView, imageMain, imgDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
