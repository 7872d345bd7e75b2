/*
 * Holds typed references to the six child views of the permission menu item layout, under a
 * LinearLayout root. The inflate methods build the layout from the inflater and hand its root to
 * bind. bind looks up each child by id in a fixed order and creates the binding only when every
 * one is found. If an id is missing, the lookup stops with a NullPointerException that names that
 * id. All fields are final and set once by the private constructor, so a binding always holds
 * every view.
 */
package databinding;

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
import com.valneren.verse.R;

/** View binding of layout kinj_item_settings_permission_menu. */
public final class PermissionMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView menuName;
  @NonNull
  public final TextView menuDesc;
  @NonNull
  public final ImageView menuIcon;
  @NonNull
  public final View menuIconBg;
  @NonNull
  public final ImageView checkState;
  @NonNull
  public final TextView actionSwitch;

  /**
   * Only bind calls this, and only after each lookup has returned non-null, so no field can hold
   * null.
   */
  private PermissionMenuItemBinding(LinearLayout rootView, TextView menuName, TextView menuDesc, ImageView menuIcon, View menuIconBg, ImageView checkState, TextView actionSwitch) {
    this.rootView = rootView;
    this.menuName = menuName;
    this.menuDesc = menuDesc;
    this.menuIcon = menuIcon;
    this.menuIconBg = menuIconBg;
    this.checkState = checkState;
    this.actionSwitch = actionSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach false and adds the view by hand afterwards. A true
    // attachToParent therefore needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.kinj_item_settings_permission_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionMenuItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so leaving the block with break tells the code after
    // it which view was absent.
    missingId: {
      id = R.id.name;
      TextView menuName = ViewBindings.findChildViewById(rootView, id);
      if (menuName == null) {
        break missingId;
      }
      id = R.id.desc;
      TextView menuDesc = ViewBindings.findChildViewById(rootView, id);
      if (menuDesc == null) {
        break missingId;
      }
      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }
      id = R.id.ll_icon;
      // ll_icon is found as a plain View, so any widget type in the layout satisfies it.
      View menuIconBg = ViewBindings.findChildViewById(rootView, id);
      if (menuIconBg == null) {
        break missingId;
      }
      id = R.id.check_state;
      ImageView checkState = ViewBindings.findChildViewById(rootView, id);
      if (checkState == null) {
        break missingId;
      }
      id = R.id.action_switch;
      TextView actionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (actionSwitch == null) {
        break missingId;
      }
      // The root is cast to LinearLayout, so binding a view of any other type throws
      // ClassCastException here.
      return new PermissionMenuItemBinding((LinearLayout) rootView, menuName, menuDesc, menuIcon, menuIconBg, checkState, actionSwitch);
    }
    // Turns the numeric id into its full resource name, in the package:id/entry form, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
