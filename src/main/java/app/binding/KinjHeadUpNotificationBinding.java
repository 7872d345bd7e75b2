package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valneren.verse.R;
import com.valneren.verse.widget.KinjSwipeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout resource {@code kinj_activity_head_up_notification.xml}.
 * 
 * This class provides direct access to views defined in the XML file with their assigned IDs.
 * All views are annotated with {@link NonNull} since the layout guarantees they exist.
 */
public final class KinjHeadUpNotificationBinding implements ViewBinding {

  /**
   * The root view of the inflated layout.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * The root {@link FrameLayout}, the same view as {@link #root}.
   */
  @NonNull
  public final FrameLayout contentFrame;

  /**
   * The swipeable notification layout {@link KinjSwipeLayout} defined with the id:
   * {@code sw_layout}.
   */
  @NonNull
  public final KinjSwipeLayout swipeLayout;

  /**
   * Constructs a new instance of {@code KinjHeadUpNotificationBinding}.
   *
   * @param root        The root view of the inflated layout, never null.
   * @param contentFrame The root {@link FrameLayout}, the same view as {@code root}.
   * @param swipeLayout The swipeable notification layout {@link KinjSwipeLayout} defined with the
   * id:
   * {@code sw_layout}.
   */
  public KinjHeadUpNotificationBinding(@NonNull FrameLayout root, @NonNull FrameLayout contentFrame,
      @NonNull KinjSwipeLayout swipeLayout) {
    this.root = root;
    this.contentFrame = contentFrame;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static KinjHeadUpNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@code KinjHeadUpNotificationBinding} from the specified XML layout resource.
   *
   * @param inflater The {@link LayoutInflater} to use for inflating the layout.
   * @param parent   An optional parent {@link ViewGroup} to attach the inflated layout to.
   * @param attachToParent Whether to attach the inflated layout to the parent. If {@code true}, the
   *                       inflated layout will be attached to the parent. If {@code false}, the inflated
   *                       layout will not be attached to the parent but will still inherit layout
   *                       parameters.
   * @return A new {@code KinjHeadUpNotificationBinding} instance bound to the inflated view.
   * @throws NullPointerException if the parent is null and attachToParent is true.
   */
  @NonNull
  public static KinjHeadUpNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. Parent only supplies layout params; attaching is done by addView
    // below.
    View root = inflater.inflate(R.layout.kinj_activity_head_up_notification, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given root {@link View} to a new {@code KinjHeadUpNotificationBinding} instance.
   *
   * @param rootView The root {@link View} to bind.
   * @return A new {@code KinjHeadUpNotificationBinding} instance bound to the provided view.
   * @throws NullPointerException if a required view is missing or not found.
   */
  @NonNull
  public static KinjHeadUpNotificationBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a non-FrameLayout root fails with ClassCastException
    // even if sw_layout exists.
    FrameLayout contentFrame = (FrameLayout) rootView;

    // Holds the ID being looked up, so after the break it names the missing view.
    int id;
    missingId: {
      id = R.id.sw_layout;
      // A view with this ID but another type throws ClassCastException.
      KinjSwipeLayout swipeLayout = (KinjSwipeLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // root and contentFrame are the same object.
      return new KinjHeadUpNotificationBinding((FrameLayout) rootView, contentFrame, swipeLayout);
    }
    // Gives the full resource name, for example "<package>:id/sw_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
