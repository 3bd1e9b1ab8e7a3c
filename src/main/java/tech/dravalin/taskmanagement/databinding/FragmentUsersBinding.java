/*
 * Keeps direct references to the eleven child views of one user card: a profile image, the
 * remove-user and add-task image views, and three numbered pairs of status label and status text
 * views. The inflate overloads build the tree from fragment_users and pass its root to bind. bind
 * finds each child by ID and either builds the binding or throws a NullPointerException naming the
 * first missing ID. The root is a LinearLayout, and card is looked up as a descendant rather than
 * being the root.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import tech.dravalin.taskmanagement.R;

/**
 * View binding for the fragment_users layout, one user card with its task count per status.
 */
public final class FragmentUsersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final ImageView removeUser;

  @NonNull
  public final ImageView taskAdd;

  /**
   * The label fields use IDs spelled task_status_label_N, while the status fields below use
   * tasks_status_N; renaming either in the layout means matching the lookup in bind.
   */
  @NonNull
  public final TextView taskStatusLabel1;

  @NonNull
  public final TextView taskStatusLabel2;

  @NonNull
  public final TextView taskStatusLabel3;

  @NonNull
  public final TextView tasksStatus1;

  @NonNull
  public final TextView tasksStatus2;

  @NonNull
  public final TextView tasksStatus3;

  @NonNull
  public final CircleImageView userProfile;

  /**
   * Only bind calls this, once all eleven lookups have returned views, so no field is null.
   */
  private FragmentUsersBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView card,
      @NonNull TextView cardTitle, @NonNull ImageView removeUser, @NonNull ImageView taskAdd,
      @NonNull TextView taskStatusLabel1, @NonNull TextView taskStatusLabel2,
      @NonNull TextView taskStatusLabel3, @NonNull TextView tasksStatus1,
      @NonNull TextView tasksStatus2, @NonNull TextView tasksStatus3,
      @NonNull CircleImageView userProfile) {
    this.rootView = rootView;
    this.card = card;
    this.cardTitle = cardTitle;
    this.removeUser = removeUser;
    this.taskAdd = taskAdd;
    this.taskStatusLabel1 = taskStatusLabel1;
    this.taskStatusLabel2 = taskStatusLabel2;
    this.taskStatusLabel3 = taskStatusLabel3;
    this.tasksStatus1 = tasksStatus1;
    this.tasksStatus2 = tasksStatus2;
    this.tasksStatus3 = tasksStatus3;
    this.userProfile = userProfile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning this layout's root rather than the parent, while the parent
    // still supplies its layout params; attaching happens below only when asked.
    View root = inflater.inflate(R.layout.fragment_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order written, and a miss breaks out with id still holding the failed ID.
    // If both task_status_label_2 and user_profile are missing, the message names
    // task_status_label_2, and fixing it only reveals the next.
    missingId: {
      id = R.id.card;
      MaterialCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.card_title;
      TextView cardTitle = rootView.findViewById(id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.remove_user;
      ImageView removeUser = rootView.findViewById(id);
      if (removeUser == null) {
        break missingId;
      }

      id = R.id.task_add;
      ImageView taskAdd = rootView.findViewById(id);
      if (taskAdd == null) {
        break missingId;
      }

      id = R.id.task_status_label_1;
      TextView taskStatusLabel1 = rootView.findViewById(id);
      if (taskStatusLabel1 == null) {
        break missingId;
      }

      id = R.id.task_status_label_2;
      TextView taskStatusLabel2 = rootView.findViewById(id);
      if (taskStatusLabel2 == null) {
        break missingId;
      }

      id = R.id.task_status_label_3;
      TextView taskStatusLabel3 = rootView.findViewById(id);
      if (taskStatusLabel3 == null) {
        break missingId;
      }

      id = R.id.tasks_status_1;
      TextView tasksStatus1 = rootView.findViewById(id);
      if (tasksStatus1 == null) {
        break missingId;
      }

      id = R.id.tasks_status_2;
      TextView tasksStatus2 = rootView.findViewById(id);
      if (tasksStatus2 == null) {
        break missingId;
      }

      id = R.id.tasks_status_3;
      TextView tasksStatus3 = rootView.findViewById(id);
      if (tasksStatus3 == null) {
        break missingId;
      }

      id = R.id.user_profile;
      CircleImageView userProfile = rootView.findViewById(id);
      if (userProfile == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new FragmentUsersBinding((LinearLayout) rootView, card, cardTitle, removeUser,
          taskAdd, taskStatusLabel1, taskStatusLabel2, taskStatusLabel3, tasksStatus1,
          tasksStatus2, tasksStatus3, userProfile);
    }
    // Converts the numeric ID to its resource name, of the form package:id/name, so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
