/*
 * Binds the views of a usage-guide layout. inflate creates the layout, and bind looks up each
 * child by id; if a required view is absent, bind fails with that view's resource name. closeView
 * is optional and may be null; bind checks every other view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import bible.kjvbible.permissions.autostart.R;

/** View binding of layout perms_act_guide_usage. */
public final class GuideUsageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView descText;
  @NonNull
  public final CompoundButton guideSwitch;
  /**
   * Left null when the layout has no close_tip view, because bind never checks it.
   */
  @Nullable
  public final ImageView closeView;
  @NonNull
  public final ImageView animatedView;

  private GuideUsageBinding(FrameLayout rootView, TextView titleText, TextView descText, CompoundButton guideSwitch, ImageView closeView, ImageView animatedView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.descText = descText;
    this.guideSwitch = guideSwitch;
    this.closeView = closeView;
    this.animatedView = animatedView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideUsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without attaching and then added by hand, so both paths bind the same
    // way. Passing attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.perms_act_guide_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideUsageBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, so after a break it names the view that was absent.
    int id;
    // In this labelled block, any break skips the return and goes to the throw below.
    missingId: {
      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }
      id = R.id.cb_open;
      CompoundButton guideSwitch = ViewBindings.findChildViewById(rootView, id);
      if (guideSwitch == null) {
        break missingId;
      }
      id = R.id.close_tip;
      // No null check follows, so a layout without close_tip still binds.
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      id = R.id.iv_hand;
      ImageView animatedView = ViewBindings.findChildViewById(rootView, id);
      if (animatedView == null) {
        break missingId;
      }
      // The root is cast to FrameLayout, so any other root type throws ClassCastException.
      return new GuideUsageBinding((FrameLayout) rootView, titleText, descText, guideSwitch, closeView, animatedView);
    }
    // getResourceName turns the id into its resource name, so a layout lacking cb_open fails with
    // a message naming that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
