/*
 * Binds the kinj_activity_notification_style_7 layout to final fields for the root card and
 * thirteen children. The children are three numbered plan-item containers with matching text
 * views, one button with its label, a title row, a title text and three image views. inflate
 * produces the view tree and hands it to bind. bind looks up every child by ID in a fixed order
 * and throws at the first missing one; only when all are found does the constructor store them.
 * rootCard and cardView are the same root view.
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
import androidx.cardview.widget.CardView;

import com.valneren.verse.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NotificationStyle7Binding implements ViewBinding {
  @NonNull
  public final CardView rootCard;

  @NonNull
  public final CardView cardView;

  /**
   * Each planItem container has a tvPlanItem text view with the same suffix, and bind looks the
   * two up separately.
   */
  @NonNull
  public final LinearLayout planItem1;

  @NonNull
  public final LinearLayout planItem2;

  @NonNull
  public final LinearLayout planItem3;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout btn;

  @NonNull
  public final TextView btnText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvPlanItem1;

  @NonNull
  public final TextView tvPlanItem2;

  @NonNull
  public final TextView tvPlanItem3;

  public NotificationStyle7Binding(@NonNull CardView rootCard, @NonNull CardView cardView,
      @NonNull LinearLayout planItem1, @NonNull LinearLayout planItem2,
      @NonNull LinearLayout planItem3, @NonNull LinearLayout llTitle, @NonNull ImageView appIcon,
      @NonNull ImageView close, @NonNull ImageView img, @NonNull LinearLayout btn,
      @NonNull TextView btnText, @NonNull TextView title, @NonNull TextView tvPlanItem1,
      @NonNull TextView tvPlanItem2, @NonNull TextView tvPlanItem3) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.planItem1 = planItem1;
    this.planItem2 = planItem2;
    this.planItem3 = planItem3;
    this.llTitle = llTitle;
    this.appIcon = appIcon;
    this.close = close;
    this.img = img;
    this.btn = btn;
    this.btnText = btnText;
    this.title = title;
    this.tvPlanItem1 = tvPlanItem1;
    this.tvPlanItem2 = tvPlanItem2;
    this.tvPlanItem3 = tvPlanItem3;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static NotificationStyle7Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationStyle7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only shapes the root's LayoutParams. The
    // addView below, which needs a non-null parent, attaches the root when requested.
    View root = inflater.inflate(R.layout.kinj_activity_notification_style_7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationStyle7Binding bind(@NonNull View rootView) {
    // Updated before each lookup so that, once the block is left by a break, it names the child
    // that was not found.
    int id;
    missingId: {
      // Fails with ClassCastException rather than the missing-ID exception when the inflated or
      // supplied root is not a CardView.
      CardView cardView = (CardView) rootView;

      // Lookups run in the order written here, with the plan-item containers first and their text
      // views last. If a container and its text view are both absent, the container's ID is the
      // one reported.
      id = R.id.ll_plan_item_1;
      LinearLayout planItem1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (planItem1 == null) {
        break missingId;
      }

      id = R.id.ll_plan_item_2;
      LinearLayout planItem2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (planItem2 == null) {
        break missingId;
      }

      id = R.id.ll_plan_item_3;
      LinearLayout planItem3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (planItem3 == null) {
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
      ImageView close = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.notification_id_img;
      ImageView img = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // The single button and its label are found under the style_1 IDs, so this layout must
      // declare those.
      id = R.id.notification_id_style_1_btn;
      LinearLayout btn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.notification_id_style_1_btn_text;
      TextView btnText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.notification_id_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_plan_item_1;
      TextView tvPlanItem1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPlanItem1 == null) {
        break missingId;
      }

      id = R.id.tv_plan_item_2;
      TextView tvPlanItem2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPlanItem2 == null) {
        break missingId;
      }

      id = R.id.tv_plan_item_3;
      TextView tvPlanItem3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPlanItem3 == null) {
        break missingId;
      }

      // The root is passed as both rootCard and cardView.
      return new NotificationStyle7Binding((CardView) rootView, cardView, planItem1, planItem2,
          planItem3, llTitle, appIcon, close, img, btn, btnText, title, tvPlanItem1, tvPlanItem2,
          tvPlanItem3);
    }
    // getResourceName converts the int ID into package:type/entry text; for a layout lacking only
    // tv_plan_item_3, the message ends in id/tv_plan_item_3.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a caller catching that type also catches missing-view
    // failures from this method.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
