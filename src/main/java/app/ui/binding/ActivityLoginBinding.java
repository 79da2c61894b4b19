/*
 * Exposes the views of the activity_login layout as typed, non-null fields so callers can reach
 * them without their own lookups. Control enters either through inflate, which inflates
 * R.layout.activity_login and then calls bind, or through bind directly with a root inflated
 * elsewhere. bind looks up forty-five children by id in a fixed nested order, casts each to its
 * field type, and passes them all with the root to the private constructor. A binding is produced
 * only when every lookup succeeds; otherwise bind throws, naming the first id it could not find.
 * The object holds no other state, and its fields are final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBindings;

import com.zs0760.ime.R;

/**
 * Instances come only from bind, because the constructor is private, so every field of a returned
 * binding refers to a view that was found and cast; none can be null.
 */
public final class ActivityLoginBinding {
  /**
   * The layout's top-level view, cast to FrameLayout in bind; it is private and reached through
   * getRoot, unlike the public child fields.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so bind stores whatever view has this id without casting it;
   * dividerVersion below is handled the same way, and any widget class is accepted for either.
   */
  @NonNull
  public final View dividerOrgSwitch;

  @NonNull
  public final View dividerVersion;

  /**
   * Filled from the id image_header, whose spelling differs from this field's name; renaming the
   * layout id means updating the R.id reference in bind, not this field.
   */
  @NonNull
  public final ImageFilterView imageHeader;

  /**
   * imgContactUs through imgVersion are thirteen ImageView fields, each filled from the id with
   * the same name; bind looks them up in this alphabetical order and passes them as imageView to
   * imageView13.
   */
  @NonNull
  public final ImageView imgContactUs;

  @NonNull
  public final ImageView imgFeedback;

  @NonNull
  public final ImageView imgGroup;

  @NonNull
  public final ImageView imgHelp;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgLogout;

  @NonNull
  public final ImageView imgOrgSwitch;

  @NonNull
  public final ImageView imgPay;

  @NonNull
  public final ImageView imgPrivacy;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final ImageView imgToWechat;

  @NonNull
  public final ImageView imgUpdate;

  @NonNull
  public final ImageView imgVersion;

  /**
   * Typed RelativeLayout; bind casts the view with id llLogin to RelativeLayout, so changing that
   * element's class in the layout requires changing this declaration and the cast together.
   */
  @NonNull
  public final RelativeLayout llLogin;

  /**
   * llUserInfo and llWechatMenu are the binding's two LinearLayout fields, passed to the
   * constructor as linearLayout and linearLayout2.
   */
  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final LinearLayout llWechatMenu;

  /**
   * The only ProgressBar field; bind checks it between llWechatMenu and rlContactUs, so a missing
   * pbLogin is reported before any rl view is examined.
   */
  @NonNull
  public final ProgressBar pbLogin;

  /**
   * rlContactUs through rlVersion are eleven RelativeLayout fields filled from ids of the same
   * name; with llLogin they make up the twelve relativeLayout constructor parameters, these eleven
   * numbered from relativeLayout2.
   */
  @NonNull
  public final RelativeLayout rlContactUs;

  @NonNull
  public final RelativeLayout rlFeedback;

  @NonNull
  public final RelativeLayout rlGroup;

  @NonNull
  public final RelativeLayout rlHelp;

  @NonNull
  public final RelativeLayout rlLogout;

  @NonNull
  public final RelativeLayout rlOrgSwitch;

  @NonNull
  public final RelativeLayout rlPay;

  @NonNull
  public final RelativeLayout rlPrivacy;

  @NonNull
  public final RelativeLayout rlShare;

  @NonNull
  public final RelativeLayout rlUserCenter;

  @NonNull
  public final RelativeLayout rlVersion;

  /**
   * The ScrollView found by id scrollMenu; in bind it is looked up after every RelativeLayout
   * field and before any TextView.
   */
  @NonNull
  public final ScrollView scrollMenu;

  /**
   * tvGroup through tvVipType are thirteen TextView fields filled from ids of the same name;
   * because the cast is to TextView, a layout element of a subclass such as EditText or Button
   * would also pass.
   */
  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvIndustry;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvLoginInfo;

  @NonNull
  public final TextView tvLogoff;

  @NonNull
  public final TextView tvPermission;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVipExpiredDate;

  @NonNull
  public final TextView tvVipType;

  /**
   * Assigns the root and the forty-five child views positionally, with no checks of its own. Many
   * parameters share a type (thirteen ImageView, twelve RelativeLayout, thirteen TextView), so the
   * compiler cannot catch two swapped arguments in bind's call; a swap would silently put, for
   * example, imgPay's view into imgPrivacy. Adding a field means adding a parameter here and an
   * argument in bind at the same position.
   */
  private ActivityLoginBinding(@NonNull FrameLayout frameLayout, @NonNull View view, @NonNull View view2, @NonNull ImageFilterView imageFilterView, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageView imageView5, @NonNull ImageView imageView6, @NonNull ImageView imageView7, @NonNull ImageView imageView8, @NonNull ImageView imageView9, @NonNull ImageView imageView10, @NonNull ImageView imageView11, @NonNull ImageView imageView12, @NonNull ImageView imageView13, @NonNull RelativeLayout relativeLayout, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull ProgressBar progressBar, @NonNull RelativeLayout relativeLayout2, @NonNull RelativeLayout relativeLayout3, @NonNull RelativeLayout relativeLayout4, @NonNull RelativeLayout relativeLayout5, @NonNull RelativeLayout relativeLayout6, @NonNull RelativeLayout relativeLayout7, @NonNull RelativeLayout relativeLayout8, @NonNull RelativeLayout relativeLayout9, @NonNull RelativeLayout relativeLayout10, @NonNull RelativeLayout relativeLayout11, @NonNull RelativeLayout relativeLayout12, @NonNull ScrollView scrollView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView12, @NonNull TextView textView13) {
    // Plain assignments into final fields, so the views a binding holds cannot be replaced after
    // construction.
    this.rootView = frameLayout;
    this.dividerOrgSwitch = view;
    this.dividerVersion = view2;
    this.imageHeader = imageFilterView;
    this.imgContactUs = imageView;
    this.imgFeedback = imageView2;
    this.imgGroup = imageView3;
    this.imgHelp = imageView4;
    this.imgLogo = imageView5;
    this.imgLogout = imageView6;
    this.imgOrgSwitch = imageView7;
    this.imgPay = imageView8;
    this.imgPrivacy = imageView9;
    this.imgShare = imageView10;
    this.imgToWechat = imageView11;
    this.imgUpdate = imageView12;
    this.imgVersion = imageView13;
    this.llLogin = relativeLayout;
    this.llUserInfo = linearLayout;
    this.llWechatMenu = linearLayout2;
    this.pbLogin = progressBar;
    this.rlContactUs = relativeLayout2;
    this.rlFeedback = relativeLayout3;
    this.rlGroup = relativeLayout4;
    this.rlHelp = relativeLayout5;
    this.rlLogout = relativeLayout6;
    this.rlOrgSwitch = relativeLayout7;
    this.rlPay = relativeLayout8;
    this.rlPrivacy = relativeLayout9;
    this.rlShare = relativeLayout10;
    this.rlUserCenter = relativeLayout11;
    this.rlVersion = relativeLayout12;
    this.scrollMenu = scrollView;
    this.tvGroup = textView;
    this.tvIndustry = textView2;
    this.tvLogin = textView3;
    this.tvLoginInfo = textView4;
    this.tvLogoff = textView5;
    this.tvPermission = textView6;
    this.tvPhone = textView7;
    this.tvPrivacy = textView8;
    this.tvUpdate = textView9;
    this.tvUserName = textView10;
    this.tvVersion = textView11;
    this.tvVipExpiredDate = textView12;
    this.tvVipType = textView13;
  }

  /**
   * Resolves every required child of an already-inflated activity_login root and returns a
   * binding, or throws. Each step records the id it is about to try, fetches the view, and nests
   * the next step inside a non-null check, so the first missing id ends the chain. Example: if the
   * layout lacks tvPhone, thirty-eight lookups succeed, id is left at R.id.tvPhone, and the
   * exception names tvPhone.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    // id is reassigned before every lookup so that, when control falls out of the nest, it still
    // holds the failing view's id rather than the last one found; it starts at the first id for
    // the same reason.
    int id = R.id.dividerOrgSwitch;
    // ViewBindings.findChildViewById searches the descendants of view but never matches view
    // itself, and returns null when view is not a ViewGroup, so a leaf view passed to bind fails
    // here with dividerOrgSwitch named. With duplicate ids, the first match in child order is
    // taken.
    View dividerOrgSwitch = ViewBindings.findChildViewById(view, R.id.dividerOrgSwitch);
    if (dividerOrgSwitch != null) {
      id = R.id.dividerVersion;
      // Like dividerOrgSwitch, this divider is kept as a plain View with no cast, so only its
      // absence can fail this step.
      View dividerVersion = ViewBindings.findChildViewById(view, R.id.dividerVersion);
      if (dividerVersion != null) {
        id = R.id.image_header;
        // From here on each result is cast to its field type; a view with the right id but an
        // incompatible class makes bind throw ClassCastException instead of the missing-view
        // NullPointerException.
        ImageFilterView imageFilterView = (ImageFilterView) ViewBindings.findChildViewById(view, R.id.image_header);
        if (imageFilterView != null) {
          id = R.id.imgContactUs;
          ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.imgContactUs);
          if (imageView != null) {
            id = R.id.imgFeedback;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgFeedback);
            if (imageView2 != null) {
              id = R.id.imgGroup;
              ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgGroup);
              if (imageView3 != null) {
                id = R.id.imgHelp;
                ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgHelp);
                if (imageView4 != null) {
                  id = R.id.imgLogo;
                  ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgLogo);
                  if (imageView5 != null) {
                    id = R.id.imgLogout;
                    ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgLogout);
                    if (imageView6 != null) {
                      id = R.id.imgOrgSwitch;
                      ImageView imageView7 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgOrgSwitch);
                      if (imageView7 != null) {
                        id = R.id.imgPay;
                        ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgPay);
                        if (imageView8 != null) {
                          id = R.id.imgPrivacy;
                          ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgPrivacy);
                          if (imageView9 != null) {
                            id = R.id.imgShare;
                            ImageView imageView10 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgShare);
                            if (imageView10 != null) {
                              id = R.id.imgToWechat;
                              ImageView imageView11 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgToWechat);
                              if (imageView11 != null) {
                                id = R.id.imgUpdate;
                                ImageView imageView12 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgUpdate);
                                if (imageView12 != null) {
                                  id = R.id.imgVersion;
                                  ImageView imageView13 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgVersion);
                                  if (imageView13 != null) {
                                    id = R.id.llLogin;
                                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.llLogin);
                                    if (relativeLayout != null) {
                                      id = R.id.llUserInfo;
                                      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llUserInfo);
                                      if (linearLayout != null) {
                                        id = R.id.llWechatMenu;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llWechatMenu);
                                        if (linearLayout2 != null) {
                                          id = R.id.pbLogin;
                                          ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.pbLogin);
                                          if (progressBar != null) {
                                            id = R.id.rlContactUs;
                                            RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlContactUs);
                                            if (relativeLayout2 != null) {
                                              id = R.id.rlFeedback;
                                              RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlFeedback);
                                              if (relativeLayout3 != null) {
                                                id = R.id.rlGroup;
                                                RelativeLayout relativeLayout4 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlGroup);
                                                if (relativeLayout4 != null) {
                                                  id = R.id.rlHelp;
                                                  RelativeLayout relativeLayout5 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlHelp);
                                                  if (relativeLayout5 != null) {
                                                    id = R.id.rlLogout;
                                                    RelativeLayout relativeLayout6 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlLogout);
                                                    if (relativeLayout6 != null) {
                                                      id = R.id.rlOrgSwitch;
                                                      RelativeLayout relativeLayout7 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlOrgSwitch);
                                                      if (relativeLayout7 != null) {
                                                        id = R.id.rlPay;
                                                        RelativeLayout relativeLayout8 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlPay);
                                                        if (relativeLayout8 != null) {
                                                          id = R.id.rlPrivacy;
                                                          RelativeLayout relativeLayout9 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlPrivacy);
                                                          if (relativeLayout9 != null) {
                                                            id = R.id.rlShare;
                                                            RelativeLayout relativeLayout10 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlShare);
                                                            if (relativeLayout10 != null) {
                                                              id = R.id.rlUserCenter;
                                                              RelativeLayout relativeLayout11 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlUserCenter);
                                                              if (relativeLayout11 != null) {
                                                                id = R.id.rlVersion;
                                                                RelativeLayout relativeLayout12 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlVersion);
                                                                if (relativeLayout12 != null) {
                                                                  id = R.id.scrollMenu;
                                                                  // scrollMenu is the thirty-second lookup; failing
                                                                  // here means every image, layout and progress view
                                                                  // before it was already found.
                                                                  ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.scrollMenu);
                                                                  if (scrollView != null) {
                                                                    id = R.id.tvGroup;
                                                                    // The TextView lookups start here and run
                                                                    // alphabetically to tvVipType, matching the
                                                                    // constructor's textView to textView13 order.
                                                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tvGroup);
                                                                    if (textView != null) {
                                                                      id = R.id.tvIndustry;
                                                                      TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tvIndustry);
                                                                      if (textView2 != null) {
                                                                        id = R.id.tvLogin;
                                                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.tvLogin);
                                                                        if (textView3 != null) {
                                                                          id = R.id.tvLoginInfo;
                                                                          TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.tvLoginInfo);
                                                                          if (textView4 != null) {
                                                                            id = R.id.tvLogoff;
                                                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.tvLogoff);
                                                                            if (textView5 != null) {
                                                                              id = R.id.tvPermission;
                                                                              TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.tvPermission);
                                                                              if (textView6 != null) {
                                                                                id = R.id.tvPhone;
                                                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.tvPhone);
                                                                                if (textView7 != null) {
                                                                                  id = R.id.tvPrivacy;
                                                                                  TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.tvPrivacy);
                                                                                  if (textView8 != null) {
                                                                                    id = R.id.tvUpdate;
                                                                                    TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.tvUpdate);
                                                                                    if (textView9 != null) {
                                                                                      id = R.id.tvUserName;
                                                                                      TextView textView10 = (TextView) ViewBindings.findChildViewById(view, R.id.tvUserName);
                                                                                      if (textView10 != null) {
                                                                                        id = R.id.tvVersion;
                                                                                        TextView textView11 = (TextView) ViewBindings.findChildViewById(view, R.id.tvVersion);
                                                                                        if (textView11 != null) {
                                                                                          id = R.id.tvVipExpiredDate;
                                                                                          TextView textView12 = (TextView) ViewBindings.findChildViewById(view, R.id.tvVipExpiredDate);
                                                                                          if (textView12 != null) {
                                                                                            id = R.id.tvVipType;
                                                                                            TextView textView13 = (TextView) ViewBindings.findChildViewById(view, R.id.tvVipType);
                                                                                            // Control reaches the constructor call only when all
                                                                                            // forty-five lookups returned non-null; every other
                                                                                            // path leaves the nest and reaches the throw after
                                                                                            // the closing braces.
                                                                                            if (textView13 != null) {
                                                                                              // The root is cast to FrameLayout without any
                                                                                              // lookup, so a layout whose top element is another
                                                                                              // class throws ClassCastException here, after all
                                                                                              // children were found. The arguments must follow the
                                                                                              // constructor's parameter order exactly.
                                                                                              return new ActivityLoginBinding((FrameLayout) view, dividerOrgSwitch, dividerVersion, imageFilterView, imageView, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, imageView11, imageView12, imageView13, relativeLayout, linearLayout, linearLayout2, progressBar, relativeLayout2, relativeLayout3, relativeLayout4, relativeLayout5, relativeLayout6, relativeLayout7, relativeLayout8, relativeLayout9, relativeLayout10, relativeLayout11, relativeLayout12, scrollView, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13);
                                                                                            }
                                                                                          }
                                                                                        }
                                                                                      }
                                                                                    }
                                                                                  }
                                                                                }
                                                                              }
                                                                            }
                                                                          }
                                                                        }
                                                                      }
                                                                    }
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName converts the numeric id into its package:type/entry form, so the message
    // shows the layout's id name instead of a number. Example: with imgHelp absent, id was last
    // set to R.id.imgHelp, so the message ends in imgHelp's full resource name.
    String resourceName = view.getResources().getResourceName(id);
    // Thrown as NullPointerException because bind never returns null; a caller that must tolerate
    // an incomplete layout has to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // Passes no parent, so the root's layout_ attributes are not converted into LayoutParams
    // during inflation; the caller attaches getRoot() itself.
    return inflate(layoutInflater, null, false);
  }

  /**
   * Returns the FrameLayout that bind received, which is the view to display or attach.
   */
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }

  /**
   * When attachToParent is true, viewGroup must be non-null, or addView throws
   * NullPointerException after inflation has already happened.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
    // attachToRoot is always false, but viewGroup is still passed so it can build LayoutParams for
    // the root; with attachToRoot false, inflate returns the inflated root itself rather than the
    // parent, which is what bind expects.
    View inflate = layoutInflater.inflate(R.layout.activity_login, viewGroup, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the inflated view remains in
      // viewGroup.
      viewGroup.addView(inflate);
    }
    // bind runs its lookups on the freshly inflated tree, and its exceptions propagate out of
    // inflate unchanged.
    return bind(inflate);
  }
}
