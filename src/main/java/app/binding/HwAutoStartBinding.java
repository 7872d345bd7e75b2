/*
 * Binds the perms_act_auto_start_guide_hw layout, whose LinearLayout root holds an action text, a
 * content text, a Lottie animation and one more view. inflate builds the view tree and passes its
 * root to bind, and bind can also take a root inflated elsewhere. bind finds the children by id in
 * a fixed order, so a binding it returns has all four fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import bible.kjvbible.permissions.autostart.R;
import com.airbnb.lottie.LottieAnimationView;

/** View binding of layout perms_act_auto_start_guide_hw. */
public final class HwAutoStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView actionButton;
  @NonNull
  public final TextView contentText;
  @NonNull
  public final LottieAnimationView lottieView;
  @NonNull
  public final View secondaryView;

  private HwAutoStartBinding(LinearLayout rootView, TextView actionButton, TextView contentText, LottieAnimationView lottieView, View secondaryView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentText = contentText;
    this.lottieView = lottieView;
    this.secondaryView = secondaryView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HwAutoStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HwAutoStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only to supply layout params, because the root is attached below. When
    // attachToParent is true, addView is called on the parent, so it must not be null.
    View root = inflater.inflate(R.layout.perms_act_auto_start_guide_hw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HwAutoStartBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the missing view's id. The
    // lines after the block run only on that path, and their exception names the first absent view
    // by its resource name.
    missingId: {
      id = R.id.action_open;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }
      id = R.id.tv_tip1;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }
      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }
      id = R.id.tv_tip2;
      View secondaryView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryView == null) {
        break missingId;
      }
      // If the root is not a LinearLayout, this cast throws ClassCastException.
      return new HwAutoStartBinding((LinearLayout) rootView, actionButton, contentText, lottieView, secondaryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
