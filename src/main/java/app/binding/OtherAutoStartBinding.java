/*
 * Binds the perms_act_auto_start_guide_other layout, whose FrameLayout root holds a content text,
 * a close image and a Lottie animation. inflate builds the tree and passes the root to bind. bind
 * finds the three children by id and throws NullPointerException naming the first one that is
 * absent, so a binding it returns has each field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import bible.kjvbible.permissions.autostart.R;
import com.airbnb.lottie.LottieAnimationView;

/** View binding of layout perms_act_auto_start_guide_other. */
public final class OtherAutoStartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final TextView contentText;
  @NonNull
  public final ImageView closeButton;
  @NonNull
  public final LottieAnimationView lottieView;

  private OtherAutoStartBinding(FrameLayout rootView, TextView contentText, ImageView closeButton, LottieAnimationView lottieView) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.closeButton = closeButton;
    this.lottieView = lottieView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherAutoStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherAutoStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false here so that inflate does not add the root itself. The addView below does
    // it, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.perms_act_auto_start_guide_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherAutoStartBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id at the lookup that failed, so the exception below names
    // that view's resource.
    missingId: {
      id = R.id.tv_tip1;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }
      id = R.id.iv_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }
      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new OtherAutoStartBinding((FrameLayout) rootView, contentText, closeButton, lottieView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
