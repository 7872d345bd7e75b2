/*
 * Binds the perms_act_auto_start_guide_oppo layout, whose LinearLayout root holds an action text,
 * a content text, an app icon image and an app name text. inflate creates the tree and hands its
 * root to bind, which can also be called on a root inflated elsewhere. Lookups run by id in a
 * fixed order, and the first missing view ends binding with NullPointerException, so an instance
 * always carries all four views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import bible.kjvbible.permissions.autostart.R;

/** View binding of layout perms_act_auto_start_guide_oppo. */
public final class OppoAutoStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView actionButton;
  @NonNull
  public final TextView contentText;
  @NonNull
  public final ImageView appIcon;
  @NonNull
  public final TextView appNameText;

  private OppoAutoStartBinding(LinearLayout rootView, TextView actionButton, TextView contentText, ImageView appIcon, TextView appNameText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentText = contentText;
    this.appIcon = appIcon;
    this.appNameText = appNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OppoAutoStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OppoAutoStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used here only for layout params, and the root is added afterwards. When
    // attachToParent is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.perms_act_auto_start_guide_oppo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OppoAutoStartBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here with id left at the view that was not found. The code after the
    // block turns that id into its resource name for the message.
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
      id = R.id.iv_app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }
      id = R.id.tv_app_name;
      TextView appNameText = ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }
      // This throws ClassCastException if the root is not a LinearLayout.
      return new OppoAutoStartBinding((LinearLayout) rootView, actionButton, contentText, appIcon, appNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
