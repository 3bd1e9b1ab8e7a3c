/*
 * Binds the fragment_vertical_report_user_heading layout, exposing its card container, circular
 * profile image and title text as typed fields. Either inflate overload inflates the layout and
 * passes its root to bind. bind looks up the three children and passes them to the private
 * constructor. If any child is absent, no binding is built and an exception reports the first
 * missing id.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import tech.dravalin.taskmanagement.R;

public final class FragmentVerticalReportUserHeadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as FrameLayout, whereas the task-card binding reads the same R.id.card as a
   * MaterialCardView. Here any FrameLayout or subclass under that id is accepted.
   */
  @NonNull
  public final FrameLayout card;

  @NonNull
  public final CircleImageView userProfile;

  @NonNull
  public final TextView userTitle;

  private FragmentVerticalReportUserHeadingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout card, @NonNull CircleImageView userProfile,
      @NonNull TextView userTitle) {
    this.rootView = rootView;
    this.card = card;
    this.userProfile = userProfile;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerticalReportUserHeadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerticalReportUserHeadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added afterwards only on request. Passing attachToParent
    // true with a null parent ends in a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_vertical_report_user_heading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerticalReportUserHeadingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.card;
      FrameLayout card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.user_profile;
      CircleImageView userProfile = rootView.findViewById(id);
      if (userProfile == null) {
        break missingId;
      }

      id = R.id.user_title;
      TextView userTitle = rootView.findViewById(id);
      if (userTitle == null) {
        break missingId;
      }

      // This cast needs the root to be a LinearLayout, otherwise it throws ClassCastException.
      return new FragmentVerticalReportUserHeadingBinding((LinearLayout) rootView, card,
          userProfile, userTitle);
    }
    // getResourceName turns the integer left in id into its full resource name. That name is the
    // only clue in the message about which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
