/*
 * Wraps the views of the activity_conversation_add layout. inflate builds the view tree and hands
 * its root to bind, which finds the content editor, the image flexbox and the title bar by id. The
 * title bar is wrapped through TitleBarBinding, and bind throws if any of the three views is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.zs0760.ime.R;

import androidx.viewbinding.ViewBindings;

public final class ConversationAddBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtContent;

  @NonNull
  public final FlexboxLayout fblImage;

  /**
   * Holds a binding for the nested title bar, built by TitleBarBinding.bind from the view found
   * under R.id.titleBar, not the raw view.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  private ConversationAddBinding(@NonNull LinearLayout rootView, @NonNull EditText edtContent,
      @NonNull FlexboxLayout fblImage, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.edtContent = edtContent;
    this.fblImage = fblImage;
    this.titleBar = titleBar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, so the parent only supplies layout params and
    // addView below does the attaching. With attachToParent true, a null parent makes addView
    // throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_conversation_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationAddBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here first, so after a null result breaks out of the labelled
    // block, id still names the missing view. Lookups run in a fixed order, so with several views
    // absent only the first is reported: edtContent before fblImage before titleBar.
    int id;
    missingId: {
      id = R.id.edtContent;
      EditText edtContent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtContent == null) {
        break missingId;
      }

      id = R.id.fblImage;
      FlexboxLayout fblImage = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (fblImage == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The cast throws ClassCastException if the root handed to bind is not a LinearLayout.
      return new ConversationAddBinding((LinearLayout) rootView, edtContent, fblImage,
          binding_titleBar);
    }
    // Reached only by a break, and turns the numeric id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
