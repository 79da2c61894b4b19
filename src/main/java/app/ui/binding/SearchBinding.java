/*
 * Wraps the view_search layout: a search EditText, a clear ImageView, a title LinearLayout and two
 * TextViews. inflate inflates the layout, adds it to the parent on request, and hands the root to
 * bind. bind finds the five views by id in a fixed order and throws a NullPointerException naming
 * the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zs0760.ime.R;

import androidx.viewbinding.ViewBindings;

public final class SearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView imgClear;

  /**
   * A nested LinearLayout found under R.id.llTitle; it is separate from the root, which is also a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvTitle;

  private SearchBinding(@NonNull LinearLayout rootView, @NonNull EditText edtSearch,
      @NonNull ImageView imgClear, @NonNull LinearLayout llTitle, @NonNull TextView tvSearch,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.edtSearch = edtSearch;
    this.imgClear = imgClear;
    this.llTitle = llTitle;
    this.tvSearch = tvSearch;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in this call, so the returned view is the layout root that bind needs;
    // the parent only supplies layout params.
    View root = inflater.inflate(R.layout.view_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view in the order edtSearch, imgClear, llTitle,
    // tvSearch, tvTitle.
    int id;
    missingId: {
      id = R.id.edtSearch;
      EditText edtSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.imgClear;
      ImageView imgClear = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgClear == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Each field is a view found by the lookups above; the root itself must be a LinearLayout.
      return new SearchBinding((LinearLayout) rootView, edtSearch, imgClear, llTitle, tvSearch,
          tvTitle);
    }
    // Reached only by a break from the labelled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
