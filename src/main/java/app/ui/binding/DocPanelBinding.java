/*
 * Holds the views of one inflated panel layout in final fields, so callers look each child up once
 * instead of searching by id on every use. Both inflate overloads build the view tree from the
 * layout resource and pass its root to bind. bind finds each required child by id and returns a
 * binding holding all of them, or throws an exception naming the first id it could not find. The
 * root is cast to LinearLayout, so bind must be given the root of that layout and not some other
 * view. Nothing is shared beyond the fields set once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zs0760.ime.R;
import com.zs0760.ime.widget.WebViewContainer;

import androidx.viewbinding.ViewBindings;

/**
 * Typed references for view_doc_panel (DocPanelView): the page container with its web view, the
 * logged-out prompt and the conversation edit box.
 */
public final class DocPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnDismiss;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final EditText edtConversation;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout llEditConversation;

  @NonNull
  public final LinearLayout llLoginRetry;

  @NonNull
  public final WebViewContainer wbPanel;

  private DocPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView btnClose,
      @NonNull TextView btnDismiss, @NonNull TextView btnEdit, @NonNull TextView btnLogin,
      @NonNull EditText edtConversation, @NonNull FrameLayout flContainer,
      @NonNull LinearLayout llEditConversation, @NonNull LinearLayout llLoginRetry,
      @NonNull WebViewContainer wbPanel) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDismiss = btnDismiss;
    this.btnEdit = btnEdit;
    this.btnLogin = btnLogin;
    this.edtConversation = edtConversation;
    this.flContainer = flContainer;
    this.llEditConversation = llEditConversation;
    this.llLoginRetry = llLoginRetry;
    this.wbPanel = wbPanel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflated root has no parent whose layout params
    // it could take.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater and the view is added by hand, so the inflater
    // returns the layout's own root rather than the parent. attachToParent set to true therefore
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_doc_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocPanelBinding bind(@NonNull View rootView) {
    // id always holds the id being checked, so after a break it names the view that was missing.
    int id;
    // The labelled block breaks on the first missing child, skipping the return and reaching the
    // exception below.
    missingId: {
      id = R.id.btnClose;
      TextView btnClose = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDismiss;
      TextView btnDismiss = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      TextView btnEdit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      TextView btnLogin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.edtConversation;
      EditText edtConversation = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtConversation == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.llEditConversation;
      LinearLayout llEditConversation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEditConversation == null) {
        break missingId;
      }

      id = R.id.llLoginRetry;
      LinearLayout llLoginRetry = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLoginRetry == null) {
        break missingId;
      }

      id = R.id.wbPanel;
      WebViewContainer wbPanel = (WebViewContainer) ViewBindings.findChildViewById(rootView, id);
      if (wbPanel == null) {
        break missingId;
      }

      // The cast assumes the bound view is the layout's root LinearLayout; any other view type
      // fails here with a ClassCastException.
      return new DocPanelBinding((LinearLayout) rootView, btnClose, btnDismiss, btnEdit, btnLogin,
          edtConversation, flContainer, llEditConversation, llLoginRetry, wbPanel);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
