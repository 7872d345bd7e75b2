/*
 * Binds the kinj_activity_notification_style_6 layout to final fields for its root card and twelve
 * children. These include a portrait image and two buttons, of which only the second has an icon
 * field. Either inflate overload inflates the layout and calls bind, which resolves every child by
 * ID in a fixed order and throws on the first absent one. Callers therefore get either a complete
 * binding or an exception. The root view is stored twice, as rootCard and as cardView.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.valneren.verse.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NotificationStyle6Binding implements ViewBinding {
  @NonNull
  public final CardView rootCard;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView portrait;

  @NonNull
  public final LinearLayout btnA;

  @NonNull
  public final LinearLayout btnB;

  /**
   * Only button B carries an icon field; button A is bound to its container and label alone.
   */
  @NonNull
  public final AppCompatImageView btnBIcon;

  @NonNull
  public final TextView btnAText;

  @NonNull
  public final TextView btnBText;

  @NonNull
  public final TextView title;

  public NotificationStyle6Binding(@NonNull CardView rootCard, @NonNull CardView cardView,
      @NonNull LinearLayout llTitle, @NonNull ImageView appIcon, @NonNull ImageView close,
      @NonNull TextView content, @NonNull ImageView img, @NonNull ImageView portrait,
      @NonNull LinearLayout btnA, @NonNull LinearLayout btnB, @NonNull AppCompatImageView btnBIcon,
      @NonNull TextView btnAText, @NonNull TextView btnBText, @NonNull TextView title) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.llTitle = llTitle;
    this.appIcon = appIcon;
    this.close = close;
    this.content = content;
    this.img = img;
    this.portrait = portrait;
    this.btnA = btnA;
    this.btnB = btnB;
    this.btnBIcon = btnBIcon;
    this.btnAText = btnAText;
    this.btnBText = btnBText;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static NotificationStyle6Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root has no container
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationStyle6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that parent is used only for LayoutParams. Attaching is left to
    // the addView call, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kinj_activity_notification_style_6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationStyle6Binding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, which is the missing one if control leaves the block
    // early.
    int id;
    // A break out of this labeled block skips the constructor call and goes straight to the
    // exception.
    missingId: {
      CardView cardView = (CardView) rootView;

      id = R.id.ll_title;
      LinearLayout llTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.notification_id_app_icon;
      ImageView appIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.notification_id_close;
      ImageView close = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.notification_id_content;
      TextView content = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.notification_id_img;
      ImageView img = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.notification_id_portrait;
      ImageView portrait = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (portrait == null) {
        break missingId;
      }

      // The button containers and B's icon are found by style_4 IDs, while their labels use
      // style_6 IDs, so the layout must contain both sets.
      id = R.id.notification_id_style_4_btn_a;
      LinearLayout btnA = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnA == null) {
        break missingId;
      }

      id = R.id.notification_id_style_4_btn_b;
      LinearLayout btnB = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnB == null) {
        break missingId;
      }

      id = R.id.notification_id_style_4_btn_b_icon;
      AppCompatImageView btnBIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBIcon == null) {
        break missingId;
      }

      id = R.id.notification_id_style_6_btn_a_text;
      TextView btnAText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnAText == null) {
        break missingId;
      }

      id = R.id.notification_id_style_6_btn_b_text;
      TextView btnBText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBText == null) {
        break missingId;
      }

      id = R.id.notification_id_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The constructor receives the root twice, once as rootCard and once as cardView.
      return new NotificationStyle6Binding((CardView) rootView, cardView, llTitle, appIcon, close,
          content, img, portrait, btnA, btnB, btnBIcon, btnAText, btnBText, title);
    }
    // getResourceName gives the package:type/entry form. If both img and portrait were absent, the
    // message would name only notification_id_img, because that lookup comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
