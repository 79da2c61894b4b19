/*
 * Binds the activity_feedback layout to typed fields: a commit TextView, EditTexts for content and
 * telephone, a contact TextView and the nested title bar. Callers either inflate, which creates
 * the view tree and passes its root to bind, or call bind on an existing root. bind resolves all
 * five views by id and fails with a NullPointerException as soon as one is absent, so a returned
 * instance holds every looked-up view.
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

import com.zs0760.ime.R;

import androidx.viewbinding.ViewBindings;

public final class FeedbackBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the layout may use a TextView or any subclass under this id.
   */
  @NonNull
  public final TextView btnCommit;

  @NonNull
  public final EditText edtContent;

  @NonNull
  public final EditText edtTel;

  /**
   * The view under R.id.rlContactUs is cast to TextView in bind, so it must be a TextView or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TextView rlContactUs;

  @NonNull
  public final TitleBarBinding titleBar;

  private FeedbackBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCommit,
      @NonNull EditText edtContent, @NonNull EditText edtTel, @NonNull TextView rlContactUs,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.edtContent = edtContent;
    this.edtTel = edtTel;
    this.rlContactUs = rlContactUs;
    this.titleBar = titleBar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the returned root is not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    // With attachToParent true and a null parent, this line fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it is the first missing id in the
    // order btnCommit, edtContent, edtTel, rlContactUs, titleBar.
    int id;
    missingId: {
      id = R.id.btnCommit;
      TextView btnCommit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.edtContent;
      EditText edtContent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtContent == null) {
        break missingId;
      }

      id = R.id.edtTel;
      EditText edtTel = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtTel == null) {
        break missingId;
      }

      id = R.id.rlContactUs;
      TextView rlContactUs = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rlContactUs == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The root must be a LinearLayout for this cast to succeed.
      return new FeedbackBinding((LinearLayout) rootView, btnCommit, edtContent, edtTel,
          rlContactUs, binding_titleBar);
    }
    // Resolves the id to its resource name, so the message names the layout entry rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
