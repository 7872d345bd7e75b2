package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.valneren.verse.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout resource {@code activity_permission_guide.xml}.
 * 
 * This class provides direct access to views defined in the XML file with their assigned IDs.
 * All views are annotated with {@link NonNull} since the layout guarantees they exist.
 */
public final class PermissionGuideBinding implements ViewBinding {

  /**
   * The root view of the inflated layout.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * The container {@link FrameLayout} defined with the id:
   * {@code fl}.
   */
  @NonNull
  public final FrameLayout flContainer;

  /**
   * The {@link LinearLayout} defined with the id:
   * {@code ll_content_1}.
   */
  @NonNull
  public final LinearLayout llContent;

  /**
   * The animation player {@link LottieAnimationView} defined with the id:
   * {@code lottie}.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  /**
   * The {@link TextView} defined with the id:
   * {@code tv_content_2}.
   */
  @NonNull
  public final TextView tvContent2;

  /**
   * The {@link TextView} defined with the id:
   * {@code tv_title}.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Constructs a new instance of {@code PermissionGuideBinding}.
   *
   * @param root        The root view of the inflated layout, never null.
   * @param flContainer The container {@link FrameLayout} defined with the id:
   * {@code fl}.
   * @param llContent   The {@link LinearLayout} defined with the id:
   * {@code ll_content_1}.
   * @param lottieView  The animation player {@link LottieAnimationView} defined with the id:
   * {@code lottie}.
   * @param tvContent2  The {@link TextView} defined with the id:
   * {@code tv_content_2}.
   * @param tvTitle     The {@link TextView} defined with the id:
   * {@code tv_title}.
   */
  public PermissionGuideBinding(@NonNull FrameLayout root, @NonNull FrameLayout flContainer,
      @NonNull LinearLayout llContent, @NonNull LottieAnimationView lottieView,
      @NonNull TextView tvContent2, @NonNull TextView tvTitle) {
    this.root = root;
    this.flContainer = flContainer;
    this.llContent = llContent;
    this.lottieView = lottieView;
    this.tvContent2 = tvContent2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PermissionGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@code PermissionGuideBinding} from the specified XML layout resource.
   *
   * @param inflater The {@link LayoutInflater} to use for inflating the layout.
   * @param parent   An optional parent {@link ViewGroup} to attach the inflated layout to.
   * @param attachToParent Whether to attach the inflated layout to the parent. If {@code true}, the
   *                       inflated layout will be attached to the parent. If {@code false}, the inflated
   *                       layout will not be attached to the parent but will still inherit layout
   *                       parameters.
   * @return A new {@code PermissionGuideBinding} instance bound to the inflated view.
   * @throws NullPointerException if the parent is null and attachToParent is true.
   */
  @NonNull
  public static PermissionGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. Parent only supplies layout params; attaching is done by addView
    // below.
    View root = inflater.inflate(R.layout.activity_permission_guide, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given root {@link View} to a new {@code PermissionGuideBinding} instance.
   *
   * @param rootView The root {@link View} to bind.
   * @return A new {@code PermissionGuideBinding} instance bound to the provided view.
   * @throws NullPointerException if a required view is missing or not found.
   */
  @NonNull
  public static PermissionGuideBinding bind(@NonNull View rootView) {
    // Holds the last ID looked up, so after a break it names the view that was missing.
    int id;
    // Leaves the block at the first missing view. Reaching the return means every view was found.
    missingId: {
      id = R.id.fl;
      // A view with this ID but another type throws ClassCastException, not the missing-view
      // error.
      FrameLayout flContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.ll_content_1;
      LinearLayout llContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.lottie;
      LottieAnimationView lottieView =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.tv_content_2;
      TextView tvContent2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new PermissionGuideBinding((FrameLayout) rootView, flContainer, llContent, lottieView,
          tvContent2, tvTitle);
    }
    // Gives the full resource name of the missing ID, for example "<package>:id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
