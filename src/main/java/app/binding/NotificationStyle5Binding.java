/*
 * Binds the kinj_activity_notification_style_5 layout to final, typed fields for ten named
 * children plus the root card. Both inflate overloads build the view tree and end in bind. bind
 * looks up each child by ID in a fixed order and throws on the first one missing, so a returned
 * binding never holds a null field. rootCard and cardView both hold the root view.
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

public final class NotificationStyle5Binding implements ViewBinding {
  @NonNull
  public final CardView rootCard;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout llBtn;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final TextView content;

  @NonNull
  public final LinearLayout btnA;

  @NonNull
  public final LinearLayout btnB;

  @NonNull
  public final TextView btnAText;

  @NonNull
  public final TextView btnBText;

  @NonNull
  public final TextView title;

  public NotificationStyle5Binding(@NonNull CardView rootCard, @NonNull CardView cardView,
      @NonNull LinearLayout llBtn, @NonNull LinearLayout llTitle, @NonNull ImageView appIcon,
      @NonNull AppCompatImageView close, @NonNull TextView content, @NonNull LinearLayout btnA,
      @NonNull LinearLayout btnB, @NonNull TextView btnAText, @NonNull TextView btnBText,
      @NonNull TextView title) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.llBtn = llBtn;
    this.llTitle = llTitle;
    this.appIcon = appIcon;
    this.close = close;
    this.content = content;
    this.btnA = btnA;
    this.btnB = btnB;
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
  public static NotificationStyle5Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationStyle5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive LayoutParams from it without
    // adding the view. The addView below does the attaching and throws if attachToParent is true
    // while parent is null.
    View root = inflater.inflate(R.layout.kinj_activity_notification_style_5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationStyle5Binding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the code after the block can name the child that was
    // missing.
    int id;
    missingId: {
      // Because the root is cast directly, a layout root of some other type fails here with
      // ClassCastException rather than the missing-view exception.
      CardView cardView = (CardView) rootView;

      id = R.id.ll_btn;
      LinearLayout llBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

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
      // Unlike in the style 4 binding, close is typed here as AppCompatImageView, so the view with
      // this ID must be one.
      AppCompatImageView close = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.notification_id_content;
      TextView content = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The two button containers and their labels are found under the style_2 IDs rather than
      // style_5 ones, so the layout must declare those IDs.
      id = R.id.notification_id_style_2_btn_a;
      LinearLayout btnA = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnA == null) {
        break missingId;
      }

      id = R.id.notification_id_style_2_btn_b;
      LinearLayout btnB = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnB == null) {
        break missingId;
      }

      id = R.id.notification_id_style_2_btn_text_a;
      TextView btnAText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnAText == null) {
        break missingId;
      }

      id = R.id.notification_id_style_2_btn_text_b;
      TextView btnBText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBText == null) {
        break missingId;
      }

      id = R.id.notification_id_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView fills both the rootCard and cardView parameters.
      return new NotificationStyle5Binding((CardView) rootView, cardView, llBtn, llTitle, appIcon,
          close, content, btnA, btnB, btnAText, btnBText, title);
    }
    // Reached only through a break. getResourceName turns the held ID into its package:type/entry
    // name for the message, which ends in id/ll_btn when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
