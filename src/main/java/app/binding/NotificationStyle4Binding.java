/*
 * Wraps the kinj_activity_notification_style_4 layout in an object whose final, non-null fields
 * point straight at its child views, so callers do not have to look them up again. Both inflate
 * overloads inflate the layout and pass the root to bind. bind finds each required child by ID in
 * a fixed order, casts it to its field's type and throws as soon as one is absent. The constructor
 * only stores what bind found, so a binding stays tied to the single view tree it was built from.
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

public final class NotificationStyle4Binding implements ViewBinding {
  @NonNull
  public final CardView rootCard;

  /**
   * Refers to the same CardView as rootCard, because bind passes the root view for both arguments.
   */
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
  public final LinearLayout btnA;

  @NonNull
  public final AppCompatImageView btnAIcon;

  @NonNull
  public final TextView btnAText;

  @NonNull
  public final LinearLayout btnB;

  @NonNull
  public final AppCompatImageView btnBIcon;

  @NonNull
  public final TextView title;

  public NotificationStyle4Binding(@NonNull CardView rootCard, @NonNull CardView cardView,
      @NonNull LinearLayout llTitle, @NonNull ImageView appIcon, @NonNull ImageView close,
      @NonNull TextView content, @NonNull ImageView img, @NonNull LinearLayout btnA,
      @NonNull AppCompatImageView btnAIcon, @NonNull TextView btnAText, @NonNull LinearLayout btnB,
      @NonNull AppCompatImageView btnBIcon, @NonNull TextView title) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.llTitle = llTitle;
    this.appIcon = appIcon;
    this.close = close;
    this.content = content;
    this.img = img;
    this.btnA = btnA;
    this.btnAIcon = btnAIcon;
    this.btnAText = btnAText;
    this.btnB = btnB;
    this.btnBIcon = btnBIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static NotificationStyle4Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no LayoutParams from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationStyle4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so parent, when given, only supplies the root's
    // LayoutParams. Attaching happens through the explicit addView below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.kinj_activity_notification_style_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationStyle4Binding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after a break it still holds the ID of the child that was
    // not found.
    int id;
    // Any failed lookup breaks out of this labeled block to the exception after it; falling
    // through to the return means all eleven children were found.
    missingId: {
      // A root that is not a CardView fails here with a ClassCastException before any ID is
      // checked.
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

      id = R.id.notification_id_style_4_btn_a;
      LinearLayout btnA = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnA == null) {
        break missingId;
      }

      id = R.id.notification_id_style_4_btn_a_icon;
      // The cast needs an AppCompatImageView or a subclass here, while appIcon, close and img
      // accept any ImageView.
      AppCompatImageView btnAIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnAIcon == null) {
        break missingId;
      }

      id = R.id.notification_id_style_4_btn_a_text;
      TextView btnAText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnAText == null) {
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

      id = R.id.notification_id_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new NotificationStyle4Binding((CardView) rootView, cardView, llTitle, appIcon, close,
          content, img, btnA, btnAIcon, btnAText, btnB, btnBIcon, title);
    }
    // getResourceName expands the number into its package:type/entry form, so a missing title
    // child yields a message ending in id/notification_id_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
