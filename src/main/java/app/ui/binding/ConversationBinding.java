/*
 * Collects the views of the activity_conversation layout: a refresh layout, an add image, a
 * RecyclerView list, a divider view and the title bar, whose view is wrapped by TitleBarBinding.
 * inflate creates the tree from the layout and delegates to bind. bind looks up each view by id in
 * turn and either builds the binding or throws a NullPointerException naming the first id it could
 * not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.zs0760.ime.R;

import androidx.viewbinding.ViewBindings;

public final class ConversationBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EasyRefreshLayout erlConversation;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final RecyclerView lvConversation;

  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Found under the id R.id.viewDivier and kept as a plain View, so no cast is applied and a view
   * of any type with that id is accepted.
   */
  @NonNull
  public final View viewDivider;

  private ConversationBinding(@NonNull RelativeLayout rootView,
      @NonNull EasyRefreshLayout erlConversation, @NonNull ImageView imgAdd,
      @NonNull RecyclerView lvConversation, @NonNull TitleBarBinding titleBar,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.erlConversation = erlConversation;
    this.imgAdd = imgAdd;
    this.lvConversation = lvConversation;
    this.titleBar = titleBar;
    this.viewDivider = viewDivider;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to true the inflater would return the parent rather than the new root.
    // Attaching is therefore done separately, and bind still receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so the exception after the block can name the view
    // that failed.
    int id;
    missingId: {
      id = R.id.erlConversation;
      EasyRefreshLayout erlConversation = (EasyRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (erlConversation == null) {
        break missingId;
      }

      id = R.id.imgAdd;
      ImageView imgAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
        break missingId;
      }

      id = R.id.lvConversation;
      RecyclerView lvConversation = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (lvConversation == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar view reaches TitleBarBinding.bind only after it has been found, so a missing
      // title bar is reported here rather than inside that call.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.viewDivier;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Casting requires the root view to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ConversationBinding((RelativeLayout) rootView, erlConversation, imgAdd,
          lvConversation, binding_titleBar, viewDivider);
    }
    // Only a break reaches here. For example, if imgAdd is absent, erlConversation was already
    // found and id holds R.id.imgAdd, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
