/*
 * Binds the view_symbol_board layout: a FlexboxLayout root containing a second FlexboxLayout,
 * fblTab, and a ViewPager2, symbolPager. inflate inflates the layout against an optional parent
 * and passes the result to bind. bind resolves both children by id and throws NullPointerException
 * naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.zs0760.ime.R;

public final class ViewSymbolBoardBinding {
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final FlexboxLayout fblTab;

  @NonNull
  public final ViewPager2 symbolPager;

  private ViewSymbolBoardBinding(@NonNull FlexboxLayout flexboxLayout, @NonNull FlexboxLayout flexboxLayout2, @NonNull ViewPager2 viewPager2) {
    this.rootView = flexboxLayout;
    this.fblTab = flexboxLayout2;
    this.symbolPager = viewPager2;
  }

  @NonNull
  public static ViewSymbolBoardBinding bind(@NonNull View view) {
    int id = R.id.fblTab;
    // The root and fblTab are both FlexboxLayout; findChildViewById never matches the root itself,
    // so fblTab must be a distinct descendant carrying this id.
    FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(view, R.id.fblTab);
    if (flexboxLayout != null) {
      id = R.id.symbolPager;
      ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, R.id.symbolPager);
      if (viewPager2 != null) {
        return new ViewSymbolBoardBinding((FlexboxLayout) view, flexboxLayout, viewPager2);
      }
    }
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * The only inflate entry point in this class; callers supply the parent and the attach flag
   * themselves, and true with a null parent throws at addView.
   */
  @NonNull
  public static ViewSymbolBoardBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
    View inflate = layoutInflater.inflate(R.layout.view_symbol_board, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }
}
