/*
 * Binds the view_moment_dispose layout: a FrameLayout flConversation plus four TextViews (tvClear,
 * tvCourse, tvKeypad and tvPaste) under a LinearLayout root. inflate inflates without attaching,
 * optionally adds the root to the parent, and passes it to bind. bind searches for each view by id
 * in that order and either returns the full binding or throws on the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zs0760.ime.R;

import androidx.viewbinding.ViewBindings;

public final class MomentDisposeBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A FrameLayout found under R.id.flConversation; bind casts to this type.
   */
  @NonNull
  public final FrameLayout flConversation;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvCourse;

  @NonNull
  public final TextView tvKeypad;

  @NonNull
  public final TextView tvPaste;

  private MomentDisposeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flConversation, @NonNull TextView tvClear, @NonNull TextView tvCourse,
      @NonNull TextView tvKeypad, @NonNull TextView tvPaste) {
    this.rootView = rootView;
    this.flConversation = flConversation;
    this.tvClear = tvClear;
    this.tvCourse = tvCourse;
    this.tvKeypad = tvKeypad;
    this.tvPaste = tvPaste;
  }

  @NonNull
  public static MomentDisposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root, which is what
    // bind and its LinearLayout cast expect.
    View root = inflater.inflate(R.layout.view_moment_dispose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentDisposeBinding bind(@NonNull View rootView) {
    // Before each findChildViewById call, id is set to the target, so the error path can name it.
    int id;
    missingId: {
      id = R.id.flConversation;
      FrameLayout flConversation = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flConversation == null) {
        break missingId;
      }

      id = R.id.tvClear;
      TextView tvClear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvCourse;
      TextView tvCourse = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCourse == null) {
        break missingId;
      }

      id = R.id.tvKeypad;
      TextView tvKeypad = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvKeypad == null) {
        break missingId;
      }

      // Looked up last. If only this view is missing, the other four are found and then discarded
      // when the exception is thrown.
      id = R.id.tvPaste;
      TextView tvPaste = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPaste == null) {
        break missingId;
      }

      return new MomentDisposeBinding((LinearLayout) rootView, flConversation, tvClear, tvCourse,
          tvKeypad, tvPaste);
    }
    // Turns the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
