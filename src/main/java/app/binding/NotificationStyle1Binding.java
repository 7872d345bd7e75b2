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

/**
 * A view binding class for the layout resource {@code kinj_activity_notification_style_1.xml}.
 * 
 * This class provides direct access to views defined in the XML file with their assigned IDs.
 * All views are annotated with {@link NonNull} since the layout guarantees they exist.
 */
public final class NotificationStyle1Binding implements ViewBinding {

  /**
   * The root view of the inflated layout.
   */
  @NonNull
  public final CardView root;

  /**
   * The root {@link CardView}, the same view as {@link #root}.
   */
  @NonNull
  public final CardView contentRoot;

  /**
   * The {@link LinearLayout} defined with the id: {@code ll_title}.
   */
  @NonNull
  public final LinearLayout llTitle;

  /**
   * The application icon {@link ImageView} defined with the id:
   * {@code notification_id_app_icon}.
   */
  @NonNull
  public final ImageView appIcon;

  /**
   * The close button {@link ImageView} defined with the id:
   * {@code notification_id_close}.
   */
  @NonNull
  public final ImageView closeButton;

  /**
   * The {@link TextView} defined with the id: {@code notification_id_content}.
   */
  @NonNull
  public final TextView content;

  /**
   * The {@link ImageView} defined with the id: {@code notification_id_img}.
   */
  @NonNull
  public final ImageView img;

  /**
   * The button layout {@link LinearLayout} defined with the id:
   * {@code notification_id_style_1_btn}.
   */
  @NonNull
  public final LinearLayout styleOneButton;

  /**
   * The button's text {@link TextView} defined with the id:
   * {@code notification_id_style_1_btn_text}.
   */
  @NonNull
  public final TextView buttonText;

  /**
   * The {@link TextView} defined with the id: {@code notification_id_title}.
   */
  @NonNull
  public final TextView title;

  /**
   * Constructs a new instance of {@code NotificationStyle1Binding}.
   *
   * @param root         The root view of the inflated layout, never null.
   * @param contentRoot  The root {@link CardView}, the same view as {@code root}.
   * @param llTitle      The {@link LinearLayout} defined with the id: {@code ll_title}.
   * @param appIcon      The application icon {@link ImageView} defined with the id:
   * {@code notification_id_app_icon}.
   * @param closeButton  The close button {@link ImageView} defined with the id:
   * {@code notification_id_close}.
   * @param content      The {@link TextView} defined with the id:
   * {@code notification_id_content}.
   * @param img          The {@link ImageView} defined with the id:
   * {@code notification_id_img}.
   * @param styleOneButton The button layout {@link LinearLayout} defined with the id:
   * {@code notification_id_style_1_btn}.
   * @param buttonText   The button's text {@link TextView} defined with the id:
   * {@code notification_id_style_1_btn_text}.
   * @param title        The {@link TextView} defined with the id:
   * {@code notification_id_title}.
   */
  public NotificationStyle1Binding(@NonNull CardView root, @NonNull CardView contentRoot,
      @NonNull LinearLayout llTitle, @NonNull ImageView appIcon, @NonNull ImageView closeButton,
      @NonNull TextView content, @NonNull ImageView img, @NonNull LinearLayout styleOneButton,
      @NonNull TextView buttonText, @NonNull TextView title) {
    this.root = root;
    this.contentRoot = contentRoot;
    this.llTitle = llTitle;
    this.appIcon = appIcon;
    this.closeButton = closeButton;
    this.content = content;
    this.img = img;
    this.styleOneButton = styleOneButton;
    this.buttonText = buttonText;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static NotificationStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@code NotificationStyle1Binding} from the specified XML layout resource.
   *
   * @param inflater The {@link LayoutInflater} to use for inflating the layout.
   * @param parent   An optional parent {@link ViewGroup} to attach the inflated layout to.
   * @param attachToParent Whether to attach the inflated layout to the parent. If {@code true}, the
   *                       inflated layout will be attached to the parent. If {@code false}, the inflated
   *                       layout will not be attached to the parent but will still inherit layout
   *                       parameters.
   * @return A new {@code NotificationStyle1Binding} instance bound to the inflated view.
   * @throws NullPointerException if the parent is null and attachToParent is true.
   */
  @NonNull
  public static NotificationStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. Parent only supplies layout params; attaching is done by addView
    // below.
    View root = inflater.inflate(R.layout.kinj_activity_notification_style_1, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given root {@link View} to a new {@code NotificationStyle1Binding} instance.
   *
   * @param rootView The root {@link View} to bind.
   * @return A new {@code NotificationStyle1Binding} instance bound to the provided view.
   * @throws NullPointerException if a required view is missing or not found.
   */
  @NonNull
  public static NotificationStyle1Binding bind(@NonNull View rootView) {
    // Holds the last ID looked up, so after a break it names the missing view.
    int id;
    // Lookups run in a fixed order and stop at the first missing view. If several are absent, the
    // earliest one in this order is reported; with ll_title and notification_id_title both gone,
    // ll_title is reported.
    missingId: {
      // The root is cast before any lookup, so a non-CardView root fails with ClassCastException
      // rather than a missing-view error.
      CardView contentRoot = (CardView) rootView;

      id = R.id.ll_title;
      LinearLayout llTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.notification_id_app_icon;
      // Casts are unchecked. A view with the right ID but another type throws ClassCastException.
      ImageView appIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.notification_id_close;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      id = R.id.notification_id_style_1_btn;
      // This ID must be a LinearLayout; its text is a separate TextView looked up next.
      LinearLayout styleOneButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (styleOneButton == null) {
        break missingId;
      }

      id = R.id.notification_id_style_1_btn_text;
      TextView buttonText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.notification_id_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // root and contentRoot are the same object.
      return new NotificationStyle1Binding((CardView) rootView, contentRoot, llTitle, appIcon,
          closeButton, content, img, styleOneButton, buttonText, title);
    }
    // Gives the full resource name, for example "<package>:id/notification_id_img".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
