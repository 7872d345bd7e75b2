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

/**
 * A view binding class for the layout resource {@code kinj_activity_notification_style_3.xml}.
 * 
 * This class provides direct access to views defined in the XML file with their assigned IDs.
 * All views are annotated with {@link NonNull} since the layout guarantees they exist.
 */
public final class NotificationStyle3Binding implements ViewBinding {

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
  public final ImageView closeIcon;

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
   * The next button {@link AppCompatImageView} defined with the id:
   * {@code notification_id_style_3_btn_next}.
   */
  @NonNull
  public final AppCompatImageView nextButton;

  /**
   * The play button {@link AppCompatImageView} defined with the id:
   * {@code notification_id_style_3_btn_play}.
   */
  @NonNull
  public final AppCompatImageView playButton;

  /**
   * The previous button {@link AppCompatImageView} defined with the id:
   * {@code notification_id_style_3_btn_pre}.
   */
  @NonNull
  public final AppCompatImageView preButton;

  /**
   * The {@link TextView} defined with the id: {@code notification_id_title}.
   */
  @NonNull
  public final TextView title;

  /**
   * The {@link TextView} defined with the id: {@code tv_author}.
   */
  @NonNull
  public final TextView author;

  /**
   * Constructs a new instance of {@code NotificationStyle3Binding}.
   *
   * @param root        The root view of the inflated layout, never null.
   * @param contentRoot The root {@link CardView}, the same view as {@code root}.
   * @param llTitle     The {@link LinearLayout} defined with the id: {@code ll_title}.
   * @param appIcon     The application icon {@link ImageView} defined with the id:
   * {@code notification_id_app_icon}.
   * @param closeIcon   The close button {@link ImageView} defined with the id:
   * {@code notification_id_close}.
   * @param content     The {@link TextView} defined with the id:
   * {@code notification_id_content}.
   * @param img         The {@link ImageView} defined with the id:
   * {@code notification_id_img}.
   * @param nextButton  The next button {@link AppCompatImageView} defined with the id:
   * {@code notification_id_style_3_btn_next}.
   * @param playButton  The play button {@link AppCompatImageView} defined with the id:
   * {@code notification_id_style_3_btn_play}.
   * @param preButton   The previous button {@link AppCompatImageView} defined with the id:
   * {@code notification_id_style_3_btn_pre}.
   * @param title       The {@link TextView} defined with the id:
   * {@code notification_id_title}.
   * @param author      The {@link TextView} defined with the id:
   * {@code tv_author}.
   */
  public NotificationStyle3Binding(@NonNull CardView root, @NonNull CardView contentRoot,
      @NonNull LinearLayout llTitle, @NonNull ImageView appIcon, @NonNull ImageView closeIcon,
      @NonNull TextView content, @NonNull ImageView img, @NonNull AppCompatImageView nextButton,
      @NonNull AppCompatImageView playButton, @NonNull AppCompatImageView preButton,
      @NonNull TextView title, @NonNull TextView author) {
    this.root = root;
    this.contentRoot = contentRoot;
    this.llTitle = llTitle;
    this.appIcon = appIcon;
    this.closeIcon = closeIcon;
    this.content = content;
    this.img = img;
    this.nextButton = nextButton;
    this.playButton = playButton;
    this.preButton = preButton;
    this.title = title;
    this.author = author;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static NotificationStyle3Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@code NotificationStyle3Binding} from the specified XML layout resource.
   *
   * @param inflater The {@link LayoutInflater} to use for inflating the layout.
   * @param parent   An optional parent {@link ViewGroup} to attach the inflated layout to.
   * @param attachToParent Whether to attach the inflated layout to the parent. If {@code true}, the
   *                       inflated layout will be attached to the parent. If {@code false}, the inflated
   *                       layout will not be attached to the parent but will still inherit layout
   *                       parameters.
   * @return A new {@code NotificationStyle3Binding} instance bound to the inflated view.
   * @throws NullPointerException if the parent is null and attachToParent is true.
   */
  @NonNull
  public static NotificationStyle3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. Parent only supplies layout params; attaching is done by addView
    // below.
    View root = inflater.inflate(R.layout.kinj_activity_notification_style_3, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given root {@link View} to a new {@code NotificationStyle3Binding} instance.
   *
   * @param rootView The root {@link View} to bind.
   * @return A new {@code NotificationStyle3Binding} instance bound to the provided view.
   * @throws NullPointerException if a required view is missing or not found.
   */
  @NonNull
  public static NotificationStyle3Binding bind(@NonNull View rootView) {
    // Holds the last ID looked up, so after a break it names the missing view.
    int id;
    // Lookups run in a fixed order and stop at the first missing view. If several are absent, the
    // earliest one in this order is reported. For example, when both the play button and tv_author
    // are missing, notification_id_style_3_btn_play is named.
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
      ImageView appIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.notification_id_close;
      // In this layout the close view is read as a plain ImageView, so any ImageView subclass with
      // this ID is accepted.
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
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

      // The next, play and previous buttons must all be AppCompatImageView. A plain ImageView with
      // one of these IDs throws ClassCastException.
      id = R.id.notification_id_style_3_btn_next;
      AppCompatImageView nextButton =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.notification_id_style_3_btn_play;
      AppCompatImageView playButton =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.notification_id_style_3_btn_pre;
      AppCompatImageView preButton =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (preButton == null) {
        break missingId;
      }

      id = R.id.notification_id_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // tv_author is checked last, so it is reported only when every other view was found.
      id = R.id.tv_author;
      TextView author = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      // root and contentRoot are the same object.
      return new NotificationStyle3Binding((CardView) rootView, contentRoot, llTitle, appIcon,
          closeIcon, content, img, nextButton, playButton, preButton, title, author);
    }
    // Gives the full resource name, for example "<package>:id/tv_author".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
