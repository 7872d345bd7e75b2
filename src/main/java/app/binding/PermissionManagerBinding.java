/*
 * Binds the kinj_activity_permission_manager layout, whose root is a LinearLayout, to final fields
 * for that root and two custom permission item views. inflate creates the tree and calls bind.
 * bind finds both children by ID and throws on the first missing one, so a returned binding has no
 * null fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valneren.verse.R;
import com.valneren.verse.widget.KinjPermissionMenuItemView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PermissionManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final KinjPermissionMenuItemView permissionAutoStart;

  @NonNull
  public final KinjPermissionMenuItemView permissionNotification;

  public PermissionManagerBinding(@NonNull LinearLayout rootView,
      @NonNull KinjPermissionMenuItemView permissionAutoStart,
      @NonNull KinjPermissionMenuItemView permissionNotification) {
    this.rootView = rootView;
    this.permissionAutoStart = permissionAutoStart;
    this.permissionNotification = permissionNotification;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides LayoutParams. The addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kinj_activity_permission_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionManagerBinding bind(@NonNull View rootView) {
    // Holds the ID just looked up, so after a break it names the missing child.
    int id;
    missingId: {
      id = R.id.permission_auto_start;
      // The cast requires the found view to be a KinjPermissionMenuItemView or a subclass.
      KinjPermissionMenuItemView permissionAutoStart =
          (KinjPermissionMenuItemView) ViewBindings.findChildViewById(rootView, id);
      if (permissionAutoStart == null) {
        break missingId;
      }

      id = R.id.permission_notification;
      KinjPermissionMenuItemView permissionNotification =
          (KinjPermissionMenuItemView) ViewBindings.findChildViewById(rootView, id);
      if (permissionNotification == null) {
        break missingId;
      }

      // The root is cast here rather than at the top, so a root that is not a LinearLayout is only
      // detected after both children are found.
      return new PermissionManagerBinding((LinearLayout) rootView, permissionAutoStart,
          permissionNotification);
    }
    // If permission_auto_start is missing, permission_notification is never looked up and the
    // message names only the first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
