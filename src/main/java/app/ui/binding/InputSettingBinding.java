/*
 * Gives the activity_input_setting screen typed access to its btnChooseInput and btnEnableInput
 * TextViews. inflate creates the layout, and bind finds both views by id, throwing a
 * NullPointerException that names whichever is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zs0760.ime.R;

import androidx.viewbinding.ViewBindings;

public final class InputSettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnChooseInput;

  @NonNull
  public final TextView btnEnableInput;

  private InputSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnChooseInput,
      @NonNull TextView btnEnableInput) {
    this.rootView = rootView;
    this.btnChooseInput = btnChooseInput;
    this.btnEnableInput = btnEnableInput;
  }

  /**
   * Returns the LinearLayout root that bind received.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_input_setting, parent, false);
    // With attachToParent true, a null parent throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputSettingBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so btnChooseInput is the one reported when both buttons are
    // missing.
    int id;
    missingId: {
      id = R.id.btnChooseInput;
      TextView btnChooseInput = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnChooseInput == null) {
        break missingId;
      }

      id = R.id.btnEnableInput;
      TextView btnEnableInput = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnEnableInput == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a LinearLayout.
      return new InputSettingBinding((LinearLayout) rootView, btnChooseInput, btnEnableInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
